/*
 * Covers the long-press menu of the gallery's second cell and the set-as-wallpaper flow. Each test
 * starts from a fresh launch with that cell's context menu built into a ContextMenuBuilder. One
 * helper grants the storage permission and runs one copy, which the fake media store cuts short.
 * Another helper registers a file in the media store so that the app's lookup of it succeeds. The
 * tests cover the copy's name and bytes, the permission request and rationale dialog, the
 * ATTACH_DATA chooser, and both fallbacks when no app takes ATTACH_DATA.
 */
package com.rennezo.uut210418;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * Jobs 3 and 4: the photo menu of a long-pressed cell, and setting the photo as the wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The asset behind position 1, the cell that the setup long-presses; copies are compared byte
     * for byte with it.
     */
    private static final String PHOTO = "photo_2.jpg";

    private Activity gallery;
    private ContextMenuBuilder menu;

    /**
     * Runs before each test, so every test gets its own launched gallery and a freshly built menu.
     */
    @Before
    public void longPressSecondCell() throws Exception {
        gallery = AppStart.launch();
        menu = new ContextMenuBuilder(gallery);
        // What a long-press does: the cell's view builds the context menu through its listener.
        ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1)
                .itemView.createContextMenu(menu);
    }

    private MenuItem setAsWallpaper() {
        // Item 0 is set as wallpaper; item 1 is share.
        return menu.getItem(0);
    }

    /**
     * Grants the permission and sets the wallpaper once, which copies the photo. The fake media
     * store then refuses the app's insert of the copy's path (a device takes it), so this attempt
     * ends there, and the copy is found where the app asked the media scanner to look.
     */
    private File firstCopy() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // Once granted, the item copies the photo at once and then throws from the media store
        // insert, as the comment above describes.
        assertThrows(IllegalArgumentException.class, () -> gallery.onContextItemSelected(setAsWallpaper()));
        // The first recorded broadcast is the scan request, and its data path is the copied file.
        final Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        return new File(scan.getData().getPath());
    }

    /**
     * Plays the media scanner's part for a file ahead of the app's query for it.
     */
    private Uri scanned(final File file) {
        final ContentValues values = new ContentValues();
        // Display name and relative path must match the file, for example
        // Pictures/<folder>/wallpaper1.jpg gives relative path "Pictures/<folder>", so the entry
        // stands for that file.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + file.getParentFile().getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        final Uri uri = gallery.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        final ContentValues data = new ContentValues();
        // DATA is set in a separate update to the file's absolute path, so the app's lookup of the
        // copy by that path finds this entry.
        data.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        gallery.getContentResolver().update(uri, data, null, null);
        return uri;
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatCell() {
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        // Both items share item id 1 and differ only in group id, FIRST against FIRST+2, so the
        // app must tell them apart by group.
        assertEquals(2, menu.size());
        assertEquals(Menu.FIRST, menu.getItem(0).getGroupId());
        assertEquals(Menu.FIRST + 2, menu.getItem(1).getGroupId());
        assertEquals(1, menu.getItem(0).getItemId());
        assertEquals(1, menu.getItem(1).getItemId());
    }

    @Test
    public void grantedCopiesThePhotoUnderAFreeNameAndOpensSetAs() throws Exception {
        final File first = firstCopy();
        assertEquals("wallpaper.jpg", first.getName());
        // The copy sits in a folder one level below Pictures, not in Pictures itself.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                first.getParentFile().getParentFile());
        assertArrayEquals(AppStart.asset(AppStart.PHOTO_FOLDER + PHOTO), Files.readAllBytes(first.toPath()));

        // wallpaper.jpg now exists, so the next copy takes the first free name, wallpaper1.jpg. It
        // is registered ahead of time so that the app's lookup returns this entry.
        final File second = new File(first.getParentFile(), "wallpaper1.jpg");
        final Uri entry = scanned(second);
        // With the entry found, the handler completes and returns true.
        assertTrue(gallery.onContextItemSelected(setAsWallpaper()));
        assertArrayEquals(AppStart.asset(AppStart.PHOTO_FOLDER + PHOTO), Files.readAllBytes(second.toPath()));
        final Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // ATTACH_DATA carries the media store URI of the copy, not a file path.
        assertEquals(entry, setAs.getData());
    }

    @Test
    public void withoutPermissionItAsksAndOnlyAGrantSetsTheWallpaper() {
        final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        gallery.onContextItemSelected(setAsWallpaper());
        // Without the grant, the item only asks for WRITE_EXTERNAL_STORAGE, with request code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {WRITE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);

        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial copies nothing, so Pictures is either absent or empty.
        assertTrue(!pictures.exists() || pictures.list().length == 0);

        assertThrows(IllegalArgumentException.class, () -> gallery.onRequestPermissionsResult(
                2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertEquals(1, pictures.list().length);
    }

    @Test
    public void rationaleDialogAsksAgainOnlyFromItsPositiveButton() {
        // With the rationale flag set, the item shows a dialog first instead of asking for the
        // permission.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        gallery.onContextItemSelected(setAsWallpaper());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog buttons run their handlers through a posted message, so the looper must run
        // before the outcome can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button closes the dialog without asking for the permission.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        gallery.onContextItemSelected(setAsWallpaper());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppThePlatformsWallpaperPickerOpens() {
        scanned(new File(firstCopy().getParentFile(), "wallpaper1.jpg"));
        // With activity checks on, an intent that nothing resolves fails. Only the picker added
        // below answers, and it handles ACTION_SET_WALLPAPER alone.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(picker);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so the filter needs it to
        // match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(picker, filter);
        gallery.onContextItemSelected(setAsWallpaper());
        // The set-as chooser finds no taker, so the app falls back to the platform picker.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoSetAsAppTheWallpaperManagerGetsThePhotoAndItsChangeToastsOnce() throws Exception {
        scanned(new File(firstCopy().getParentFile(), "wallpaper1.jpg"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(gallery);
        // Before KitKat the platform has no picker to fall back on.
        final int sdk = Build.VERSION.SDK_INT;
        // Faking an SDK below KitKat makes isFallbackAvailable false, so the app sets the bitmap
        // through WallpaperManager itself.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            gallery.onContextItemSelected(setAsWallpaper());
        } finally {
            // Restoring SDK_INT in finally keeps the fake version from leaking into later code,
            // even if the call throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(AppStart.assetCentre(PHOTO), AppStart.centre(shadowOf(wallpaperManager)
                .getBitmap(WallpaperManager.FLAG_SYSTEM)));

        for (int i = 0; i < 2; i++) {
            gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            // Running the looper delivers each broadcast before the next one is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two change broadcasts still give a single success toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
