package com.rennezo.uut210418;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which is not rebuilt here: it fills the ad area with a plain
 * placeholder banner instead of an ad.
 */
public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadAd(final Activity activity, final LinearLayout adLayout) {
        if (adLayout != null) {
            final TextView banner = new TextView(activity);
            banner.setText("Ad");
            adLayout.addView(banner);
        }
    }
}
