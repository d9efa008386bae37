/*
 * Launches the app and waits for its thumbnails. It then prints the screen name, toolbar title,
 * column count, each cell's file, thumbnail size and centre colour, and the ad area's child count.
 * Finally it checks the title, that there is one cell per photo_index_files entry, and that each
 * thumbnail's centre pixel matches the centre of its asset decoded at full size.
 */
package com.rennezo.uut210418;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1, and the app's start: opens the gallery from the launcher and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Test
    public void galleryShowsEveryPhotoAsThumbnail() throws Exception {
        final Activity activity = AppStart.launch();
        final RecyclerView grid = activity.findViewById(R.id.recycler);
        final String[] files = activity.getResources().getStringArray(R.array.Gallery127125_photo_index_files);
        final CharSequence title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();

        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \"" + title + "\", "
                + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() + " columns");
        // findViewHolderForAdapterPosition finds only cells that are laid out, so this loop relies
        // on launch having waited until every cell showed its thumbnail.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            final Bitmap thumbnail = AppStart.thumbnail(grid, i);
            // Masking with 0xFFFFFF drops the alpha byte, so 0xFF336699 prints as #336699.
            System.out.printf("cell %d: %s, thumbnail %dx%d, centre #%06X%n", i, files[i],
                    thumbnail.getWidth(), thumbnail.getHeight(), AppStart.centre(thumbnail) & 0xFFFFFF);
        }
        final LinearLayout ad = activity.findViewById(R.id.contentAdLayout);
        System.out.println("ad area: " + ad.getChildCount() + " banner(s)");

        assertEquals(activity.getString(R.string.Gallery127125_activity_title), title);
        // The grid is built from photo_index_files, not photo_files, so the cell count is checked
        // against that array.
        assertEquals(files.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < files.length; i++) {
            final Bitmap thumbnail = AppStart.thumbnail(grid, i);
            assertNotNull("thumbnail " + i, thumbnail);
            // A centre pixel that matches the asset's own shows that each cell holds its own
            // photo, even after the thumbnail was downsampled.
            assertEquals("thumbnail " + i, AppStart.assetCentre(files[i]), AppStart.centre(thumbnail));
        }
    }
}
