package com.ixvitro.sleep.Utils;

import android.app.Activity;

public class Uscreen {

    /**
     * The screen width in pixels, as of the last Init.
     */
    public static int width;

    public static void Init(Activity a) {
        width = a.getResources().getDisplayMetrics().widthPixels;
    }
}
