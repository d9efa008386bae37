/*
 * Shows one photo asset at full size on a screen with a toolbar. The photo's position comes from
 * the launching intent and picks a file name from the photo_files array, which is joined to a
 * fixed asset folder. Going up is offered when NavigationHelper finds a loadable parent class in
 * the screen's parent array. The toolbar title can only be set after the base onCreate has
 * installed the toolbar.
 */
package com.rennezo.uut210418;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of the gallery full size. The photo's position comes under the extra
 * {@code index_position}.
 */
public class Gallery127125_Content extends AndromoActivity {
    private static final AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // NavigationHelper takes the first loadable class in this array whose name is not this
        // activity's own.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127125_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must follow super.onCreate, which installed the toolbar as the support action
        // bar; before that, getSupportActionBar has nothing to set a title on.
        setToolbarTitle(R.string.Gallery127125_activity_title);

        // A missing extra gives position 0. Any given value must lie within the photo_files array.
        final int index = getIntent().getIntExtra("index_position", 0);
        // For index 1 this gives the fixed folder, a slash, then photo_files[1], the same folder
        // that AppStart.PHOTO_FOLDER names.
        final String path = "Gallery127125" + "/" + "gallery_740607_578290_127125" + "/"
                + getResources().getStringArray(R.array.Gallery127125_photo_files)[index];
        try {
            final InputStream stream = getAssets().open(path);
            try {
                ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(stream));
            } finally {
                // Closing in finally releases the asset stream even when decoding throws.
                stream.close();
            }
        } catch (final IOException e) {
            // A missing asset is logged and the screen stays open with an empty photo view.
            Log.w("Gallery127125_Content", "Cannot load " + path, e);
        }
    }
}
