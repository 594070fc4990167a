// Test-only placeholder for an Android SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager
// names it in its method signatures, and the SDK 35 jar the tests run on lacks it, so without it
// WallpaperManager cannot even be loaded under Robolectric. Nothing calls it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
