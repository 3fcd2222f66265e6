// Stands in for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in a method signature;
// android-all 15 lacks it, so without it the first use of WallpaperManager throws NoClassDefFoundError.
package android.app.wallpaper;

/**
 * No members are needed: only the class name has to resolve.
 */
public final class WallpaperDescription {
}
