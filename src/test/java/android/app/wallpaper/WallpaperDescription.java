/*
 * Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, and android-all 15 lacks it, so WallpaperManager could not load on SDK 35.
 * Nothing creates or uses it.
 */
package android.app.wallpaper;

/**
 * Empty and final, with only the implicit constructor, so the name simply resolves when classes
 * load.
 */
public final class WallpaperDescription {
}
