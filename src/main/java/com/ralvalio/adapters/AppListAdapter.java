/*
 * Binds the apps array stored by AppDataLoaded to a RecyclerView, one TextView per element in
 * stored order. The array is read once when the adapter is built. Each bind sets the element's
 * name and a click listener that opens the store page for its package. Subclasses pass their own
 * item layout.
 */
package com.ralvalio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalio.AppDataLoaded;
import com.valdetor.backgrounderaser.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the maker's stored apps by name, a row each; a tap opens the app's store page.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {
    private final Context context;
    private final int itemLayout;
    /**
     * A snapshot taken at construction; apps loaded afterwards appear only in a new adapter.
     */
    private final JSONArray apps = AppDataLoaded.apps();

    public AppListAdapter(Context context) {
        this(context, R.layout.app_list_item);
    }

    protected AppListAdapter(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs the item layout's root view to be a TextView.
        return new AppHolder((TextView) LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        JSONObject app = apps.optJSONObject(position);
        // Captured per bind, so when a recycled view is bound again its old listener is replaced
        // by one for the new position.
        final String packageName = app.optString("package");
        holder.name.setText(app.optString("name"));
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDataLoaded.openStorePage(context, packageName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.length();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final TextView name;

        AppHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
