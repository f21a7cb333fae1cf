/*
 * Answers from two checks and stores nothing, so each Back press sees the current network and the
 * current stored data.
 */
package com.ralvalio.ads;

import android.content.Context;

import com.ralvalio.AppDataLoaded;
import com.valdetor.backgrounderaser.NetworkUtils;

/**
 * Decides whether Back may open the exit page instead of the plain confirm dialog.
 */
public class ExitAdPolicy {
    /**
     * True when the device is online and the stored app data holds at least one of the maker's
     * apps, since the exit page shows them.
     */
    public static boolean canShowExitPage(Context context) {
        // When offline, && skips parsing the stored apps.
        return NetworkUtils.isOnline(context) && AppDataLoaded.apps().length() > 0;
    }
}
