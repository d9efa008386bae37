package com.rennezo.uut210418;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the thumbnail of an asset off the main thread, scaled to the view's cell, and puts it in
 * the {@link ImageCache}. The view shows it only while its tag still is the asset's path, since a
 * recycled view may have been bound to another photo in the meantime.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String path;
    private final Resources resources;
    private final int size;

    public ThumbnailTask(final ImageView view, final String path) {
        this.view = view;
        this.path = path;
        resources = view.getResources();
        size = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(final Void... params) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            // Halve the photo while it stays at least as large as the cell.
            options.inSampleSize = 1;
            while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size
                    && options.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            final Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            ImageCache.getInstance(view.getContext()).put(path, drawable);
            return drawable;
        } catch (final IOException e) {
            Log.w("ThumbnailTask", "Cannot load " + path, e);
            return null;
        }
    }

    private Bitmap decode(final BitmapFactory.Options options) throws IOException {
        final InputStream stream = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }

    @Override
    protected void onPostExecute(final BitmapDrawable drawable) {
        if (drawable != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
