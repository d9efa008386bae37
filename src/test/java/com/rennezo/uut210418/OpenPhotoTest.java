/*
 * Taps two gallery cells and checks each opened photo screen: its intent target, the photo it
 * shows, its title, its up arrow, and where up leads. Robolectric only records started intents, so
 * each photo screen is built from the recorded intent.
 */
package com.rennezo.uut210418;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: a tap opens that photo on its own screen, and up leads back to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPhotoTest {
    /**
     * Reads the DISPLAY_HOME_AS_UP bit that AndromoActivity.onCreate sets from isParentReachable.
     */
    private static boolean showsUp(final Activity activity) {
        return (((AppCompatActivity) activity).getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void tapOpensThatPhotoAndUpLeadsBack() throws Exception {
        final Activity gallery = AppStart.launch();
        // The launcher screen has no loadable parent, so it shows no up arrow.
        assertTrue("the gallery has no up arrow", !showsUp(gallery));
        final RecyclerView grid = gallery.findViewById(R.id.recycler);
        final String[] photos = gallery.getResources().getStringArray(R.array.Gallery127125_photo_files);

        // Positions other than 0 show that the index really travels in the intent, since a missing
        // extra also gives 0.
        for (final int position : new int[] {1, 3}) {
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own tap.
            final Intent started = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Gallery127125_Content.class.getName(), started.getComponent().getClassName());

            final Activity photo = Robolectric.buildActivity(Gallery127125_Content.class, started).setup().get();
            final ImageView view = photo.findViewById(R.id.photo);
            // The photo screen indexes photo_files, so the expected asset comes from that array at
            // the same position.
            assertEquals(AppStart.assetCentre(photos[position]),
                    AppStart.centre(((BitmapDrawable) view.getDrawable()).getBitmap()));
            assertEquals(gallery.getString(R.string.Gallery127125_activity_title),
                    ((AppCompatActivity) photo).getSupportActionBar().getTitle());
            assertTrue("the photo screen has an up arrow", showsUp(photo));

            // clickMenuItem on home goes through onOptionsItemSelected, which starts the parent
            // and finishes the photo screen.
            shadowOf(photo).clickMenuItem(android.R.id.home);
            final Intent up = shadowOf(photo).getNextStartedActivity();
            // The parent is the first loadable class in activity_000_classes other than
            // Gallery127125_Content.
            assertEquals(Gallery127125.class.getName(), up.getComponent().getClassName());
            // CLEAR_TOP brings back the gallery already in the task rather than stacking a second
            // one.
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(photo.isFinishing());
        }
    }
}
