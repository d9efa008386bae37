package com.rennezo.uut210418;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the app as the launcher does, and reads what its screens show.
 */
final class AppStart {
    static final String PHOTO_FOLDER = "Gallery127125/gallery_740607_578290_127125/";

    private AppStart() {
    }

    /**
     * Starts the activity of the app's launch intent, and waits until the grid's thumbnails show.
     */
    static Activity launch() throws Exception {
        // A new app process: the one-per-app thumbnail cache starts empty.
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycler);
        for (int tries = 0; tries < 500 && !thumbnailsShown(grid); tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static boolean thumbnailsShown(final RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (thumbnail(grid, i) == null) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }

    /**
     * Returns the bitmap that the grid's cell shows, or null.
     */
    static Bitmap thumbnail(final RecyclerView grid, final int position) {
        final ImageView view = grid.findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.thumbnail);
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    static byte[] asset(final String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /**
     * Reads the stream to its end, and closes it.
     */
    static byte[] read(final InputStream stream) throws IOException {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            stream.close();
        }
    }

    /**
     * Returns the colour at the centre of the bitmap.
     */
    static int centre(final Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Returns the colour at the centre of the photo asset, decoded on its own.
     */
    static int assetCentre(final String fileName) throws IOException {
        final byte[] bytes = asset(PHOTO_FOLDER + fileName);
        return centre(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
}
