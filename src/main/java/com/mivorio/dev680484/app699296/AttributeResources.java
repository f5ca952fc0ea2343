package com.mivorio.dev680484.app699296;

/**
 * The attribute arrays that the app's custom views read; indices follow R.styleable.
 */
public final class AttributeResources {
    private AttributeResources() {
    }

    public static final class AttrStyles {
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private AttrStyles() {
        }
    }
}
