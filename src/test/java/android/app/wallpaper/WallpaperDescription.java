package android.app.wallpaper;

/**
 * Host stand-in: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its
 * signatures, and the SDK 35 runtime lacks it. The shadow only holds references to it.
 */
public final class WallpaperDescription {
}
