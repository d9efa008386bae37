/*
 * Long-presses two cells, picks the second menu item (share), and follows the URI inside the
 * chooser. The URI goes through FileAssetProvider for its type and bytes. A URI for an asset that
 * does not exist must fail with FileNotFoundException.
 */
package com.rennezo.uut210418;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

/**
 * Job 5: sharing a photo hands the receiving app a URI that gives the photo's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void sharedUriGivesThatPhotosBytes() throws Exception {
        final Activity gallery = AppStart.launch();
        final RecyclerView grid = gallery.findViewById(R.id.recycler);
        final String[] photos = gallery.getResources().getStringArray(R.array.Gallery127125_photo_files);

        for (final int position : new int[] {1, 3}) {
            // ContextMenuBuilder stands in for the menu that a long-press would build and show.
            final ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
            grid.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
            // Item 1 is share. WallpaperTest checks that item 0, set as wallpaper, comes first.
            gallery.onContextItemSelected(menu.getItem(1));

            final Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
            // The chooser wraps the real ACTION_SEND intent under EXTRA_INTENT.
            final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The resolver asks FileAssetProvider.getType, which maps the ".jpg" extension to
            // image/jpeg.
            assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
            // openInputStream reaches openAssetFile, so matching bytes prove the URI path is the
            // asset path.
            assertArrayEquals(AppStart.asset(AppStart.PHOTO_FOLDER + photos[position]),
                    AppStart.read(gallery.getContentResolver().openInputStream(stream)));
        }
        // openFd fails for the missing asset, and the provider turns that into
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> gallery.getContentResolver().openInputStream(
                Uri.parse("content://com.rennezo.uut210418.provider.FileAssetProvider/" + AppStart.PHOTO_FOLDER + "none.jpg")));
    }
}
