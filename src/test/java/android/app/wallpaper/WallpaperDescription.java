package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which the
 * SDK 35 android-all jar lacks, so WallpaperManager.getInstance fails without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
