/*
 * Sizes an image view from its drawable's intrinsic proportions. The constructor reads fit flags,
 * an ancestor id and two ratios from styled attributes, and onMeasure turns them into exact
 * measure specs. Available space starts as the incoming spec sizes minus padding, may be tightened
 * by a scaled size of the named ancestor, and is then filled along width, height or both while
 * keeping the drawable's ratio. With no drawable, with neither flag, or when a needed intrinsic
 * dimension is not positive, measuring uses the incoming specs unchanged.
 */
package com.mivorio.dev240792.app224394;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An ImageView subclass that maintains the aspect ratio of its drawable when resized.
 */
public class AspectRatioImageView extends ImageView {

    /**
     * Bit 1 of attribute 0 sets matchWidth and bit 2 sets matchHeight; a value of 3 sets both, so
     * the image fits inside both bounds.
     */
    private final boolean matchWidth;
    private final boolean matchHeight;
    /**
     * Id of the ancestor whose size may cap the bounds; View.NO_ID turns that cap off.
     */
    private final int parentId;
    /**
     * Multipliers on the ancestor's size; both default to 1.0.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrResources.Styleable.AspectRatioImageView, defStyle, 0);
        matchWidth = (typedArray.getInt(0, 0) & 1) == 1;
        matchHeight = (typedArray.getInt(0, 0) & 2) == 2;
        parentId = typedArray.getResourceId(1, View.NO_ID);
        widthRatio = typedArray.getFloat(2, 1.0f);
        heightRatio = typedArray.getFloat(3, 1.0f);
        // Recycled only after all five reads, since a recycled TypedArray must not be read.
        typedArray.recycle();
    }

    /**
     * Computes the bounds for the ImageView so that the Drawable keeps its aspect ratio, optionally limited by the
     * size of the ancestor with the configured id.
     *
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int padW = getPaddingLeft() + getPaddingRight();
        final int padH = getPaddingTop() + getPaddingBottom();

        // Spec sizes are used whatever the spec mode is.
        double maxWidth = widthSize - padW;
        double maxHeight = heightSize - padH;
        if (parentId != View.NO_ID) {
            // With both ratios exactly 1 the ancestor search is skipped entirely, even when
            // parentId is set.
            if ((widthRatio != 1) || (heightRatio != 1)) {
                View view = (View) getParent();
                while (view != null) {
                    if (view.getId() == parentId) {
                        final ViewGroup.LayoutParams layout = view.getLayoutParams();
                        if (layout != null) {
                            final double nextMaxWidth;
                            // A positive layout width is a fixed size; MATCH_PARENT and
                            // WRAP_CONTENT are negative, so those fall back to the ancestor's last
                            // measured width. Example: layout width 600, widthRatio 0.5 and
                            // padding 20 give 280.
                            if (layout.width > 0) {
                                nextMaxWidth = (layout.width * widthRatio) - padW;
                            } else {
                                nextMaxWidth = (view.getMeasuredWidth() * widthRatio) - padW;
                            }
                            final double nextMaxHeight;
                            if (layout.height > 0) {
                                nextMaxHeight = (layout.height * heightRatio) - padH;
                            } else {
                                nextMaxHeight = (view.getMeasuredHeight() * heightRatio) - padH;
                            }
                            // The ancestor can only shrink the bounds, never enlarge them, and a
                            // non-positive result is ignored.
                            if ((nextMaxHeight > 0) && (maxHeight > nextMaxHeight)) {
                                maxHeight = nextMaxHeight;
                            }
                            if ((nextMaxWidth > 0) && (maxWidth > nextMaxWidth)) {
                                maxWidth = nextMaxWidth;
                            }
                        }
                        // Only the nearest ancestor with the matching id counts; the search stops
                        // there even if its layout params are null.
                        break;
                    }
                    view = (View) view.getParent();
                }
            }
        }

        final Drawable drawable = getDrawable();
        if (drawable != null) {
            if (matchWidth && matchHeight) {
                final double drawableWidth = drawable.getIntrinsicWidth();
                final double drawableHeight = drawable.getIntrinsicHeight();
                if ((drawableWidth > 0) && (drawableHeight > 0)) {
                    // The smaller scale keeps the whole drawable inside both bounds; a 200x100
                    // drawable in 400x400 gives min(2, 4) = 2, so 400x200 plus padding. Math.abs
                    // keeps the scale non-negative when padding exceeds the spec size.
                    final double scaleRatio = Math.min(Math.abs(maxWidth / drawableWidth), Math.abs(maxHeight / drawableHeight));
                    // Adding 0.5 before the int cast rounds to the nearest pixel.
                    final int width = padW + (int) ((drawableWidth * scaleRatio) + 0.5);
                    final int height = padH + (int) ((drawableHeight * scaleRatio) + 0.5);
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (matchWidth) {
                final double drawableWidth = drawable.getIntrinsicWidth();
                if (drawableWidth > 0) {
                    final double drawableHeight = drawable.getIntrinsicHeight();
                    // The width spec passes through unchanged and height follows the width bound;
                    // maxWidth 300 with a 150x100 drawable gives 200 plus vertical padding.
                    final int height = padH + (int) (((maxWidth * drawableHeight) / drawableWidth) + 0.5);
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (matchHeight) {
                final double drawableHeight = drawable.getIntrinsicHeight();
                if (drawableHeight > 0) {
                    final double drawableWidth = drawable.getIntrinsicWidth();
                    // Mirror of the width case: width follows the height bound and the height spec
                    // is kept.
                    final int width = padW + (int) (((maxHeight * drawableWidth) / drawableHeight) + 0.5);
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
