package com.rennezo.uut210418;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/**
 * The ways of setting a wallpaper besides handing the photo to another app through
 * {@link Intent#ACTION_ATTACH_DATA} ("set as").
 */
public final class WallpaperFallbackHelper {
    private WallpaperFallbackHelper() {
    }

    /**
     * Returns whether the platform hands ATTACH_DATA to a "set as" screen: it came with the
     * wallpaper manager in Eclair.
     */
    public static boolean supportsAttachData() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Returns whether the platform's wallpaper picker can take over when no app takes ATTACH_DATA:
     * from KitKat on it offers the photos of the media store, which holds the copied photo.
     */
    public static boolean isFallbackAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Opens the platform's wallpaper picker, where the user picks the photo that was copied into
     * the Pictures folder.
     */
    public static void showFallback(final Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }
}
