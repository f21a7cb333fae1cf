/*
 * Reads the stored apps once when the activity is built and shows one centered text page per app
 * in a ClickableViewPager, with a banner fragment in its own container. A tap on a page opens that
 * app's store page. Yes sends the task to the back and finishes, No only finishes, and More apps
 * starts MoreAppActivity carrying the value the opener put in launchSource.
 */
package com.ralvalio.mylibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalio.AppDataLoaded;
import com.ralvalio.ads.BannerFragment;
import com.ralvalio.slider.ClickableViewPager;
import com.valdetor.backgrounderaser.R;

import org.json.JSONArray;

/**
 * The exit page: a slider of the maker's apps, a tap opening the app's store page, and Yes, No and
 * More apps buttons.
 */
public class ExitActivity extends AppCompatActivity {

    /**
     * Set by the screen that opens this page; handed to MoreAppActivity as its "pos" extra.
     */
    public static int launchSource = 0;

    /**
     * The page count and tapped positions both index this one array, so they always agree.
     */
    private final JSONArray apps = AppDataLoaded.apps();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_activity);
        getSupportFragmentManager().beginTransaction().replace(R.id.myContainer_fbBanner, new BannerFragment()).commit();

        ClickableViewPager slider = findViewById(R.id.slider);
        slider.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return apps.length();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's object is its own view, as instantiateItem returns it, so an
                // identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(ExitActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(24);
                page.setText(apps.optJSONObject(position).optString("name"));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The adapter added the page to the container, so it also removes it.
                container.removeView((View) object);
            }
        });
        slider.setOnItemClickListener(new ClickableViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position the slider reports picks the same entry whose name that page shows.
                AppDataLoaded.openStorePage(ExitActivity.this, apps.optJSONObject(position).optString("package"));
            }
        });

        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moveTaskToBack sends the whole task behind other apps before finish closes this
                // page; No skips that step and only finishes.
                moveTaskToBack(true);
                finish();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExitActivity.this, MoreAppActivity.class);
                // Passed as text, so 1 becomes "1".
                intent.putExtra("pos", String.valueOf(launchSource));
                startActivity(intent);
            }
        });
    }
}
