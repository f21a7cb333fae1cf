/*
 * Shows the splash layout while an interstitial ad loads, then opens valdetor_StartActivity.
 * onCreate updates launch data in the preferences held by AppDataLoaded, starts the ad load and
 * schedules a 5 second timer. If the ad loads while the screen is active, it is shown, the timer
 * is cancelled, and closing the ad navigates; otherwise the timer navigates. The paused flag, set
 * by onPause or by the timer, decides whether a late ad is skipped and whether onResume navigates.
 */
package com.valdetor.backgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralvalio.AppDataLoaded;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class valdetor_Splash extends Activity {

    private boolean paused = false;
    boolean backPressed;
    private InterstitialAd interstitial;
    private Timer timer;
    private int launchCount;
    String mainClassName = "com.valdetor.backgrounderaser.valdetor_StartActivity";

    /**
     * Launch the start activity.
     */

    private void launchStartScreen() {
    // The ad's close callback and onResume both come here; only the first one navigates.
    if (isFinishing()) return;
    Intent intent;
    if (NetworkUtils.isOnline(getApplication())) {

        // Every branch builds an intent for valdetor_StartActivity, so neither exit_page nor
        // connectivity changes the destination.
        if (AppDataLoaded.preferences.getString("exit_page", "").equals("0")) {
            intent = new Intent(
                    valdetor_Splash.this, valdetor_StartActivity.class);
        } else {
            intent = new Intent(
                    valdetor_Splash.this, valdetor_StartActivity.class);
        }

    }
    else
    {

        intent = new Intent(
                valdetor_Splash.this, valdetor_StartActivity.class);

    }

        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        NetworkUtils.splashState = 0;

        // The stored count is read, incremented and written back, so the first launch stores 1 and
        // the second stores 2.
        this.launchCount = AppDataLoaded.preferences.getInt("send_notyification", 0) + 1;

        Log.w("sbgsbg",this.launchCount+"");

        AppDataLoaded.editor.putInt("send_notyification", this.launchCount);
        AppDataLoaded.editor.putString("main_class", mainClassName);
        AppDataLoaded.editor.putString("virsioncode", String.valueOf(2));

        AppDataLoaded.editor.putString("splash_not", "splash");

        AppDataLoaded.editor.putInt("videoloaded", 0);

        AppDataLoaded.editor.commit();
        AppDataLoaded.editor.apply();

        this.interstitial = new InterstitialAd(this);
        this.interstitial.setAdUnitId(AppDataLoaded.preferences.getString("admob_intrestial", ""));
        this.interstitial.setAdListener(new InterstitialListener());
        this.interstitial.loadAd(new AdRequest.Builder().build());
        this.timer = new Timer();
        // Timer runs its task on a background thread, which is why SplashTimerTask switches to the
        // UI thread before it navigates.
        this.timer.schedule(new SplashTimerTask(), 5000L);
    }

    @Override
    public void onPause() {
        // A cancelled Timer cannot be scheduled again, so once the activity has paused, only
        // onResume or the ad's close can navigate.
        this.timer.cancel();
        this.paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the activity comes back, a ready ad is shown first and navigation waits for its
        // close. Otherwise the start screen opens directly, but only after a pause. On the first
        // resume paused is still false, so nothing happens here unless the ad is already loaded.
        if (this.interstitial.isLoaded())
        {
            this.interstitial.show();
        }
        else if (this.paused)
        {
            launchStartScreen();
        }
    }

    class InterstitialListener
            extends AdListener
    {
        @Override
        public void onAdClosed()
        {
            // This check prevents a second navigation when launchStartScreen has already finished
            // the activity.
            if (valdetor_Splash.this.isFinishing()) return;
            Intent intent;
            if (AppDataLoaded.preferences.getString("exit_page", "").equals("0")) {
                intent = new Intent(
                        valdetor_Splash.this, valdetor_StartActivity.class);
            } else {
                intent = new Intent(
                        valdetor_Splash.this, valdetor_StartActivity.class);
            }
            valdetor_Splash.this.startActivity(intent);
            valdetor_Splash.this.finish();
        }

        @Override
        public void onAdFailedToLoad(int paramInt) {}

        @Override
        public void onAdLoaded()
        {
            // An ad that loads after onPause or after the timer has fired is not shown, because
            // paused is already true by then.
            if (!valdetor_Splash.this.paused)
            {
                valdetor_Splash.this.timer.cancel();
                valdetor_Splash.this.interstitial.show();
            }
        }
    }

    class SplashTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Set before posting, so onAdLoaded() skips its work and onResume navigates if the
            // activity comes back.
            valdetor_Splash.this.paused = true;
            valdetor_Splash.this.runOnUiThread(new NavigateRunnable());
        }

        class NavigateRunnable
                implements Runnable
        {
            @Override
            public void run()
            {
                valdetor_Splash.this.launchStartScreen();
            }
        }
    }
}
