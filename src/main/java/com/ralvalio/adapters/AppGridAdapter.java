/*
 * Shows the same stored apps as AppListAdapter, inflating each tile from the grid layout, whose
 * root must therefore be a TextView.
 */
package com.ralvalio.adapters;

import android.content.Context;

import com.valdetor.backgrounderaser.R;

/**
 * The maker's stored apps as tiles; a tap opens the app's store page.
 */
public class AppGridAdapter extends AppListAdapter {

    public AppGridAdapter(Context context) {
        super(context, R.layout.app_grid_item);
    }
}
