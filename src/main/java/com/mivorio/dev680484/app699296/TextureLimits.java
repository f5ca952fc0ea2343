/*
 * Shared, writable maximum bitmap size, read by ThumbnailLoadTask when a view has no fixed size.
 */
package com.mivorio.dev680484.app699296;

/**
 * The largest bitmap the device draws. MaxTextureSizeLinearLayout records the device's values on
 * its first hardware draw; until then a size every device supports.
 */
public final class TextureLimits {
    /**
     * Public and mutable so the layout can record the device's values; tests restore them
     * afterwards.
     */
    public static int maxWidth = 2048;
    public static int maxHeight = 2048;

    private TextureLimits() {
    }
}
