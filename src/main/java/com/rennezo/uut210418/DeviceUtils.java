package com.rennezo.uut210418;

import android.os.Build;

/**
 * Facts about the device that the app runs on.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Returns whether this device offers no wallpaper setting: releases before Eclair have no
     * WallpaperManager, and Amazon's Fire devices keep the wallpaper to themselves.
     */
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
                || "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
