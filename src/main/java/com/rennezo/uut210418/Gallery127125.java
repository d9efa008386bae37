package com.rennezo.uut210418;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An activity that shows photos in a grid view that the user can click to open
 * the photo in its own detail activity.
 */
public class Gallery127125 extends AndromoActivity implements PhotoClickListener {
    /**
     * Whether the system has an option to set the wallpaper explicitly.
     */
    private static boolean canSetWallpaper = !DeviceUtils.isWallpaperUnsupported();

    /**
     * Whether photos can be shared from the context menu.
     */
    private static boolean canShare = true;

    /**
     * The current display mode for the grid. It is loaded in
     * {@link #onCreate(android.os.Bundle)}.
     */
    int displayMode = -1;

    /**
     * Helper object that decides whether the parent activity is reachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * The code to use when the explicit request for requesting write permissions.
     */
    int permissionRequestCode;

    /**
     * The ID of the item that is currently being processed. It is kept until the
     * permission request has been answered by the user.
     */
    private int selectedItemId;

    private int pendingIndex = -1;

    /**
     * Whether the wallpaper is being set, but the change hasn't been reported yet.
     */
    private boolean wallpaperChangePending = false;

    /**
     * The receiver that gets notified when the wallpaper changes.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Returns whether the parent activity is reachable for the current class.
     */
    @Override
    protected boolean isParentReachable() {
        return Gallery127125.navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Never use a custom window color for the photo index.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns the name arrays of the parent class of the current class for
     * the purposes of building the parent stack when the app's icon is tapped.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Returns the activity title used for analytics.
     *
     * @return The activity title.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127125_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    // Keeps track of the size of the thumbnails we display.
    private int thumbnailSize = 0;

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;

    private int spanCount = 0;

    private int layoutType = 1;         // Configures how we display elements in the grid.

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the wallpaper changed receiver, so we get notified when the wallpaper is set.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, and both must stay in these callbacks.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, filter);

        // Load any values that we need for the layout of the grid.
        if (displayMode == -1) {
            displayMode = PhotoIndexHelper.getDisplayMode(this);
        }
        setToolbarTitle(R.string.Gallery127125_activity_title);

        // Set up the recycler & adapter responsible for displaying the image grid.
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Calculate the grid layout: start with a third of the smaller screen dimension,
            // determine how many thumbnails fit across the width, then grow the thumbnails
            // so that they fill the whole width.

            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Example: a 1080 x 1920 display gives min(360, 640) = 360, so 3 columns of 360
            // pixels.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            // Rounds the span count up when the width isn't an exact multiple, and the next line
            // then shrinks the cells to fit. Example: width 1000 and height 1920 give 333 and 3
            // spans with 1 pixel left over, so 4 spans of 250.
            if (spanCount < (double)display.getWidth() / thumbnailSize) {
                spanCount += 1;
            }
            thumbnailSize = display.getWidth() / spanCount;

            // Set up the basic settings that are shared between the grid and the linear layout.
            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1 here, so the grid manager with spanCount columns is used.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // In grid mode, we need to add item spacing manually, so that the items look good.
            if (layoutType == 1) {
                final GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);
        }
        AdBannerLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // An item ID of -1 is RecyclerView.NO_POSITION, which the holder passes on when its
        // position is unknown. With no photo to act on, the item is left to the superclass.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case Menu.FIRST: {
                if (canSetWallpaper) {
                    final String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    permissionRequestCode = 2;
                    // The photo index is kept in a field because the permission answer arrives
                    // later in onRequestPermissionsResult, which only gets the request code. The
                    // code 2 must match the literal in the direct request and the case in
                    // onRequestPermissionsResult.
                    selectedItemId = itemId;
                    if (ContextCompat.checkSelfPermission(this, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            // Provide an additional rationale to the user. This would happen if the user
                            // denied the request previously, but didn't check the "Don't ask again" flag.
                            final String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Only the positive button asks again. Any other
                                            // button closes the dialog without a request, and no
                                            // wallpaper is set.
                                            ActivityCompat.requestPermissions(
                                                    Gallery127125.this,
                                                    new String[]{
                                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode
                                            );
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                        } else {
                            // Same request code 2 as in the rationale dialog, so both paths end in
                            // the same case of onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2
                            );
                        }
                    } else {
                        setAsWallpaper(selectedItemId);
                    }
                }
                break;
            }
            case Menu.FIRST + 1: {
                // Nothing to do for this group.
                break;
            }
            case Menu.FIRST + 2: {
                if (!canShare) {
                    // The share entry is not added in this case, so there is nothing to do.
                    break;
                }
                final Intent intent = getShareIntent(itemId);
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        switch (requestCode) {
            case 2:
                // The grant array can be empty when the request is cancelled, so its length is
                // checked before the first entry is read. Only one permission is requested, so
                // index 0 is the only result.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(selectedItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the asset path of the photo at the given index.
     *
     * @return The path of the photo file or "" if the photo index is invalid.
     */
    private String getPhotoPath(final int photoIndex) {
        // Indexes into the full-size file list, while the adapter shows thumbnails from
        // Gallery127125_photo_index_files. Both arrays must list the photos in the same order for
        // a grid position to name the same photo here.
        final String[] files = getResources().getStringArray(R.array.Gallery127125_photo_files);
        return files[photoIndex] != ""
                ? ("Gallery127125" + "/" + "gallery_740607_578290_127125" + "/" + files[photoIndex])
                : "";
    }

    /**
     * Creates an intent that can be used to share the image specified by the given photo index.
     * @param photoIndex The image to share.
     * @return The intent to show a share screen or {@code null} if it is not possible to show a
     * share screen.
     */
    private Intent getShareIntent(final int photoIndex) {
        if (!canShare) {
            return null;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is always image/jpeg, whatever the asset's extension.
        intent.setType("image/jpeg");

        String photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("content://com.rennezo.uut210418.provider.FileAssetProvider/" + photoPath));
            return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Sets the photo at the given index as the app's wallpaper.
     *
     * @param photoIndex The index of the photo that should be used as the wallpaper image.
     */
    private void setAsWallpaper(final int photoIndex) {
        if (!canSetWallpaper) {
            // The menu entry is only added when wallpapers can be set; this is a fall-back check.
            return;
        }

        // Before API 9, and without ATTACH_DATA support, the asset stream goes straight to the
        // wallpaper manager with no chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbackHelper.supportsAttachData()) {
            // Older platforms set the wallpaper directly through the wallpaper manager.
            String photoPath = getPhotoPath(photoIndex);
            if (photoPath != "") {
                try {
                    // The flag is set before the call because the wallpaper-changed broadcast can
                    // arrive at any time after it. It is reset on failure so that a later
                    // wallpaper change made elsewhere doesn't show the success toast.
                    wallpaperChangePending = true;
                    final InputStream inputStream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (final IOException e) {
                    wallpaperChangePending = false;
                    // Alert the user that wallpaper couldn't be set.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (canSetWallpaper) {
                String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    // Copy the current photo to the pictures directory.
                    final Uri parsedFileUri = getPhotoUri(photoIndex, canSetWallpaper);
                    final File parsedFile = new File(parsedFileUri.getPath());

                    // Look up the media store entry for the copied file, or add one if there is none,
                    // so that the file can be handed to the "set as" activity.
                    final String path = parsedFile.getAbsolutePath();
                    // A row is found only if the media scan has already reached the new file. Its
                    // ID then forms the content URI.
                    final Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                                    MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                            new String[] { path }, null);
                    Uri uri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        final int idOfMediaLocation = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        final Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        uri = Uri.withAppendedPath(baseUri, String.valueOf(idOfMediaLocation));
                    } else if (parsedFile.exists()) {
                        // Add an entry that points to the copied file.
                        final ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (uri != null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the media store URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final Intent chooser = Intent.createChooser(
                                intent,
                                getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (final ActivityNotFoundException e) {
                            // No activity handles ATTACH_DATA here. Either the helper's fallback
                            // is shown, or the asset is streamed straight into the wallpaper
                            // manager.
                            if (WallpaperFallbackHelper.isFallbackAvailable()) {
                                WallpaperFallbackHelper.showFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // Same pending-flag handling as the direct path for
                                            // older platforms.
                                            wallpaperChangePending = true;
                                            final InputStream inputStream = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (final IOException ex) {
                                            wallpaperChangePending = false;
                                            // Alert the user that wallpaper couldn't be set.
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) { }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri getPhotoUri(final int photoIndex, final boolean createImage) {
        final Uri uri;
        File file = null;

        String photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {
            uri = Uri.parse(photoPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();

                // Determine the name and extension of the copy.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // With createImage the copy is always named "wallpaper" and keeps the asset's
                // extension, so abc.png becomes wallpaper.png, or wallpaper1.png and so on if that
                // name is taken.
                if (createImage) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // Use the public pictures directory, so that the copy can be found by other apps.
                final File destinationDirectory;
                // getExternalStoragePublicDirectory exists from API 8 (FROYO). Older releases
                // build the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Madara Uchiha Wallpapers");
                } else {
                    destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Madara Uchiha Wallpapers");
                }
                if (!destinationDirectory.exists()) {
                    destinationDirectory.mkdirs();
                }

                // Pick a file name in that directory that is not taken yet.
                String path = destinationDirectory.getAbsolutePath();
                if (path != null) {
                    path = createUniqueFileName(path, fileName, extension);
                }
                final Uri destinationFileUri;
                if (path != null) {
                    destinationFileUri = Uri.parse(path);
                    if (destinationFileUri != null) {
                        file = new File(destinationFileUri.getPath());
                    }
                } else {
                    destinationFileUri = null;
                }

                // Copy the file to the target location.
                if (file != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package. For a
                        // compressed asset it throws FileNotFoundException, and the catch below
                        // then leads to a returned URI with no file behind it.
                        final AssetFileDescriptor assetFileDescriptor =
                                getResources().getAssets().openFd(photoPath);
                        copyStream(assetFileDescriptor, file);

                        // Ask the media scanner to pick up the new file.
                        final Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(destinationFileUri);
                        // The broadcast returns at once and the scan runs later, so the media
                        // store may not list the file yet when setAsWallpaper queries it. That is
                        // why the caller inserts its own entry when the query comes back empty.
                        sendBroadcast(mediaScanIntent);

                        return destinationFileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Also reached when the copy failed. The URI of the intended file is still
                // returned, so callers must check that the file exists before using it, as
                // setAsWallpaper does before it inserts a media store entry.
                return destinationFileUri;
            }
        }

        return null;
    }

    /**
     * Returns a file name that is guaranteed to be unique, and will not overwrite any
     * existing file. If the file {@code oldName + oldExtension} in {@code oldPath} has not been
     * taken yet, then that file name is used.
     *
     * @param oldPath The directory where the file should be stored.
     * @param oldName The (preferred) name of the file without any numeric suffix.
     * @param oldExtension The extension of the file.
     *
     * @return A file URI string for the unique file.
     */
    private static String createUniqueFileName(final String oldPath,
                                               final String oldName,
                                               final String oldExtension) {
        // Counts up from 1 until a free name is found. If wallpaper.jpg and wallpaper1.jpg exist,
        // wallpaper2.jpg is returned.
        int counter = 0;
        String filename = oldName + oldExtension;
        File file = new File(oldPath, filename);
        while (file.exists()) {
            counter += 1;
            filename = oldName + counter + oldExtension;
            file = new File(oldPath, filename);
        }

        return "file://" + oldPath + File.separator + filename;
    }

    /**
     * Copies an asset file to the given file. The file is created if it doesn't exist yet.
     *
     * @param inputFile The asset file that is copied to a location on the file system.
     * @param dstFile The file that is used as the destination for writing out data to.
     * @throws IOException If reading or writing any of the streams fails.
     */
    private static void copyStream(final AssetFileDescriptor inputFile, final File dstFile)
            throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            final byte[] buf = new byte[8192];
            inputStream = new BufferedInputStream(inputFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            int c;
            // read returns -1 at the end of the stream. Only the c bytes actually read are
            // written, since the last chunk is usually shorter than the buffer.
            while ((c = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, c);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            // The error is rethrown after logging, so getPhotoUri sees the failure.
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public final void openPhoto(final int index) {
        try {
            // The class is looked up by its full name, so renaming or moving Gallery127125_Content
            // means changing this string.
            final Class<?> clazz = Class.forName("com.rennezo.uut210418.Gallery127125_Content");
            final Intent selectedIntent = new Intent(Gallery127125.this, clazz);
            // If the detail activity is already in the task, the activities above it are closed
            // before it is started with this intent.
            selectedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position goes under the key index_position, and the detail activity has
            // to read the same key.
            selectedIntent.putExtra("index_position", index);
            // Start the photo activity.
            ActivityLauncher.launch(this, selectedIntent);
        } catch (final ClassNotFoundException e) {
            // Just don't do anything, in case the class can't be loaded.
        }
    }

    /**
     * The adapter that is rendering the photo index that is shown in the grid and linear layouts.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailViewHolder> {
        /**
         * The loader of the images.
         */
        private ImageCache imageLoader = null;

        /**
         * The inflater that is used to create the layouts of the cells in the adapter.
         */
        private final LayoutInflater inflater;

        /**
         * The file names of the thumbnails that are shown in the photo index.
         */
        String[] photoPaths;

        /**
         * Handle to the resources, so we can load the file names of the thumbnails.
         */
        Resources resources;

        /**
         * The resource ID of the string array that lists the thumbnail files.
         */
        int photoArrayId = R.array.Gallery127125_photo_index_files;

        /**
         * A listener that is notified when the user is clicking on one of the photos. This listener
         * is responsible for actually opening the photo details activity.
         */
        private PhotoClickListener listener;

        /**
         * The size that the thumbnails in the grid should have. The thumbnails are always square,
         * so a single size is sufficient.
         */
        private int thumbnailSize;

        /**
         * Constructs a new photo adapter, which loads all the available photos
         *
         * @param context The context to which this adapter belongs.
         */
        @SuppressWarnings("ConstantConditions")
        public PhotoAdapter(final Context context, final int thumbnailSize, final PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            // The list is read once, and getItemCount is its length, so the grid shows exactly
            // these entries.
            photoPaths = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final void onBindViewHolder(final ThumbnailViewHolder holder, int index) {
            if (holder != null && holder.thumbnail != null) {
                // Same asset folder prefix as getPhotoPath, but the file name is taken from the
                // thumbnail list.
                String photoPath = "Gallery127125" + "/" + "gallery_740607_578290_127125" + "/" + photoPaths[index];
                final ThumbnailTask task = new ThumbnailTask(holder.thumbnail, photoPath);

                // Keep track of the path in the thumbnail itself, so that a recycled view can be
                // told apart from the one the task was started for.
                holder.thumbnail.setTag(photoPath);

                // Load the image. This is immediate if it is cached; otherwise the task loads it.
                final BitmapDrawable cachedThumbnail = imageLoader.getBitmap(photoPath, task);

                if (cachedThumbnail != null) {
                    // The image came from the cache, so no background loading is needed.
                    holder.thumbnail.setImageDrawable(cachedThumbnail);
                    // Nothing will load into this view later, so the tag is cleared.
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final ThumbnailViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(v, thumbnailSize, listener);
        }

        @Override
        public final int getItemCount() {
            return photoPaths.length;
        }

        /**
         * The view holder for a single grid view element, so that the views are re-used rather than
         * re-built every time.
         *
         * This holder also implements the context menu for the item.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            /**
             * The listener that gets notified when the user clicks an item in the recycler.
             */
            private PhotoClickListener listener;

            /**
             * The image view that shows the thumbnail.
             */
            ImageView thumbnail = null;

            public ThumbnailViewHolder(final View view, final int thumbnailSize,
                                       final PhotoClickListener listener) {
                super(view);
                this.listener = listener;

                view.setOnClickListener(this);
                // Both flags are static, so the choice is the same for every holder.
                if (canSetWallpaper || canShare) {
                    // Only support the context menu when the user actually
                    // has something to do in the context menu.
                    view.setOnCreateContextMenuListener(this);
                }

                // Find the image view and keep the images square.
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height both get thumbnailSize, which keeps the cells square and
                    // matches the computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(final View v) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a change is
                    // pending. The value is passed on to openPhoto as it is.
                    final int index = getAdapterPosition();
                    listener.openPhoto(index);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v,
                    final ContextMenu.ContextMenuInfo menuInfo) {
                final int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The adapter position is stored as the menu item ID. That is how
                    // onContextItemSelected learns which photo was pressed; the group ID tells the
                    // wallpaper and share actions apart.
                    menu.add(Menu.FIRST, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(Menu.FIRST + 2, index, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * The broadcast receiver that is responsible for showing a toast to the user if the wallpaper
     * change was successful.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // The broadcast reports every wallpaper change, including ones made by other apps. The
            // pending flag limits the toast to changes this activity started, and clearing it
            // gives one toast per attempt.
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }
}
