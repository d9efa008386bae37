/*
 * Hands the intent to the given activity's startActivity, so the new screen starts from that
 * activity.
 */
package com.rennezo.uut210418;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
