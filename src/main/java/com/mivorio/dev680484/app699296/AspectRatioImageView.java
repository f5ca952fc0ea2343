/*
 * Sizes an image view so that its drawable keeps its intrinsic aspect ratio while filling the
 * available width, the available height, or both. The constructor reads the XML attributes once
 * into final fields. onMeasure then works out the space left after padding and may cap it by a
 * fraction of a chosen ancestor's size. It scales the drawable's intrinsic size to that space and
 * hands EXACTLY specs to ImageView's own measuring. With no fit flag, no drawable, no intrinsic
 * size or no limit on the fitted side, the incoming specs are passed through unchanged.
 */
package com.mivorio.dev680484.app699296;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The TypedArray must be recycled, so every attribute is read before the recycle call at
        // the end of the constructor.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // fit is a bitfield: bit 1 sets fitWidth and bit 2 sets fitHeight, so a value of 3 sets
        // both.
        fitWidth = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & 1) == 1;
        fitHeight = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & 2) == 2;
        // A value of -1 means no ancestor cap, and onMeasure skips the ancestor search in that
        // case.
        parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
        // Both ratios default to 1, and an ancestor cap applies only when at least one of them
        // differs from 1.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
        a.recycle();
    }

    private final boolean fitWidth;
    private final boolean fitHeight;
    private final double widthRatio;
    private final double heightRatio;
    private final int parentViewId;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Padding is removed from the limits so that scaling works on the content area, and it is
        // added back into each EXACTLY spec.
        final int paddingX = this.getPaddingLeft() + this.getPaddingRight();
        final int paddingY = this.getPaddingTop() + this.getPaddingBottom();

        // An UNSPECIFIED spec (a scrolling parent's) sets no limit on that side.
        double maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Double.POSITIVE_INFINITY : widthSize - paddingX;
        double maxHeight = heightMode == MeasureSpec.UNSPECIFIED ? Double.POSITIVE_INFINITY : heightSize - paddingY;

        // Limit the available size to a ratio of the ancestor view with the configured id
        if (this.parentViewId != -1) {
            // When both ratios are 1 the ancestor is never looked up, even if an id is set.
            if (widthRatio != 1 || heightRatio != 1) {
                // Walks up the parent chain until the first view whose id matches, or until
                // getParent returns null.
                View parent = (View) this.getParent();
                while (parent != null) {
                    if (parent.getId() == this.parentViewId) {
                        final ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
                        if (layoutParams != null) {
                            // A fixed layout width is used as given. MATCH_PARENT or WRAP_CONTENT
                            // are negative, so the last measured width is used instead. Example:
                            // an ancestor measured at 1000 px with widthRatio 0.5 and 20 px of
                            // padding gives a cap of 480.
                            double width = layoutParams.width > 0
                                    ? layoutParams.width
                                    : parent.getMeasuredWidth();

                            width = (width * widthRatio) - paddingX;

                            double height = layoutParams.height > 0
                                    ? layoutParams.height * heightRatio - paddingY
                                    : parent.getMeasuredHeight() * heightRatio - paddingY;

                            // The cap can only tighten a limit. A result of zero or less, as from
                            // an ancestor not yet measured, is ignored.
                            if (width > 0 && maxWidth > width) maxWidth = width;
                            if (height > 0 && maxHeight > height) maxHeight = height;
                        }
                        // The search stops at the first matching ancestor, even when that ancestor
                        // has no layout params.
                        break;
                    }
                    parent = (View) parent.getParent();
                }
            }
        }

        final Drawable d = this.getDrawable();
        if (d != null) {
            if (fitWidth && fitHeight) {
                final double width = d.getIntrinsicWidth();
                final double height = d.getIntrinsicHeight();
                // The smaller of the two scale factors keeps the drawable inside both limits.
                // Example: intrinsic 200x100 with limits 400x400 gives scaleX 2 and scaleY 4, so
                // scale 2 and a size of 400x200 plus padding.
                if (width > 0 && height > 0 && !Double.isInfinite(Math.min(maxWidth, maxHeight))) {
                    final double scaleX = Math.abs(maxWidth / width);
                    final double scaleY = Math.abs(maxHeight / height);
                    final double scale = Math.min(scaleX, scaleY);

                    // Adding 0.5 before the int cast rounds to the nearest pixel instead of
                    // truncating.
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int) (width * scale + 0.5d) + paddingX, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int) (height * scale + 0.5d) + paddingY, MeasureSpec.EXACTLY));

                    return;
                } else {
                    // Drawables without an intrinsic size (reported as 0 or -1), or no limit on
                    // either side, fall back to default measuring.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            } else if (fitWidth) {
                final double width = d.getIntrinsicWidth();
                if (width > 0 && !Double.isInfinite(maxWidth)) {
                    // Height follows the width. Example: intrinsic 100x50 with maxWidth 300 gives
                    // 300x150, the width being maxWidth as an ancestor may have capped it.
                    final double height = d.getIntrinsicHeight() * maxWidth / width;
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (maxWidth + 0.5) + paddingX, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (height + 0.5) + paddingY, MeasureSpec.EXACTLY));
                    return;
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            } else if (fitHeight) {
                final double height = d.getIntrinsicHeight();
                // Mirrors the fitWidth case, with the width following the height. Example:
                // intrinsic 100x50 with maxHeight 100 gives 200x100.
                if (height > 0 && !Double.isInfinite(maxHeight)) {
                    final double width = d.getIntrinsicWidth() * maxHeight / height;
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (width + 0.5) + paddingX, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (maxHeight + 0.5) + paddingY, MeasureSpec.EXACTLY));
                    return;
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            }
            // Reached only when neither fit flag is set.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
