// Stand-in for the OneSignal push SDK, not the real one: it registers nothing and pushes nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    /**
     * Only Notification exists here; the real enum also has None and InAppAlert.
     */
    public enum OSInFocusDisplayOption {
        Notification
    }

    /** Starts the set-up for this app. */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean setting) {
            return this;
        }

        /** Ends the set-up. */
        public void init() {}
    }
}
