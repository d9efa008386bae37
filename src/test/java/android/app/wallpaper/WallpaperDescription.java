package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its fields, and
 * SDK 35's jar lacks it, so WallpaperManager cannot load without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
