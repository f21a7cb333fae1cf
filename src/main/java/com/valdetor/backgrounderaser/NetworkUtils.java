/*
 * Reports whether the device has a connected mobile or Wi-Fi network, checking mobile first and
 * treating any failure as offline. It also holds splashState, a static int that valdetor_Splash
 * sets to 0 on each create.
 */
package com.valdetor.backgrounderaser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static int splashState = 0;

    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // a device without one of these radios reports no info for it
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED;

        } catch (Exception e) {
            e.printStackTrace();
            // If getSystemService returns null, the NullPointerException from the next call also
            // ends up here, so the answer is false.
            return false;
        }

    }
}
