package com.rennezo.uut210418;

import android.content.Context;

/**
 * Settings of the photo index that are kept for the app.
 */
public final class PhotoIndexHelper {
    /**
     * The grid, the photo index's only display mode so far.
     */
    public static final int DISPLAY_MODE_GRID = 1;

    private PhotoIndexHelper() {
    }

    /**
     * Returns the display mode of the photo index, the grid unless another one was kept.
     */
    public static int getDisplayMode(final Context context) {
        return context.getSharedPreferences("photo_index", Context.MODE_PRIVATE)
                .getInt("display_mode", DISPLAY_MODE_GRID);
    }
}
