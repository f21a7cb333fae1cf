package com.ralvalio.mylibrary;

import com.valdetor.backgrounderaser.R;

/**
 * The resource ids that the library's screens use, taken from the app's generated R.
 */
public final class AppResources {

    public static final class IdResources {
        public static final int myContainer_fbBanner = R.id.myContainer_fbBanner;
        public static final int recycle_tab1 = R.id.recycle_tab1;
        public static final int recycle_tab2 = R.id.recycle_tab2;
    }

    public static final class LayoutResources {
        public static final int more_app_actvity = R.layout.more_app_actvity;
    }
}
