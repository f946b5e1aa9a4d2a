/*
 * Stand-in for the share and third-party sign-in SDK (not served): it keeps no session and
 * hands no result anywhere; the app's screens only forward their activity results to it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Activity activity) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
