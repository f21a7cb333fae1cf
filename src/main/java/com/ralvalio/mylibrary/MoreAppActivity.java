/*
 * Shows a banner fragment above two vertical lists: one is filled by AppListAdapter and the other
 * by AppGridAdapter, and both adapters get the application context. The "pos" extra from the
 * launching intent is stored in requestedPosition and written to the log.
 */
package com.ralvalio.mylibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.ralvalio.adapters.AppGridAdapter;
import com.ralvalio.adapters.AppListAdapter;
import com.ralvalio.ads.BannerFragment;
import com.valdetor.backgrounderaser.R;

public class MoreAppActivity extends AppCompatActivity {
    private RecyclerView recyclerTab1;
    private AppListAdapter adapter1;
    private RecyclerView recyclerTab2;
    private AppGridAdapter adapter2;
    /**
     * replace swaps out whatever is in the banner container, so calling this again changes the
     * fragment instead of stacking a second one on top.
     */
    private void showBannerFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.myContainer_fbBanner, fragment).commit();
    }
    private String requestedPosition;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.more_app_actvity);

        showBannerFragment(new BannerFragment());
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and the concatenation with "" on
        // the next line then logs the text "null".
        requestedPosition = intent.getStringExtra("pos");
        Log.w("sbg500",requestedPosition+"");

        recyclerTab1 = findViewById(R.id.recycle_tab1);
        recyclerTab1.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter1 = new AppListAdapter(getApplicationContext());
        recyclerTab1.setAdapter(adapter1);
        recyclerTab1.setItemAnimator(new DefaultItemAnimator());

        recyclerTab2 = findViewById(R.id.recycle_tab2);
        // AppGridAdapter also gets a LinearLayoutManager here, so its items stack in a single
        // vertical column, the same way as the first list.
        recyclerTab2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter2 = new AppGridAdapter(getApplicationContext());
        recyclerTab2.setAdapter(adapter2);
        recyclerTab2.setItemAnimator(new DefaultItemAnimator());
    }
}
