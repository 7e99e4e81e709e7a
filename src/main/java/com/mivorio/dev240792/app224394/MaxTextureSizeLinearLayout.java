package com.mivorio.dev240792.app224394;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Records the canvas's maximum bitmap size in ActivityTracker from this view's first draw only.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout
{
public MaxTextureSizeLinearLayout(final Context context, final AttributeSet attrs) {
	super(context, attrs);
	//allow onDraw() to run so the canvas limits can be read
	this.setWillNotDraw(false);
	}

public MaxTextureSizeLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	//allow onDraw() to run so the canvas limits can be read
	this.setWillNotDraw(false);
	}

@Override
public void onDraw(final Canvas aCanvas) {
	super.onDraw(aCanvas);
	// These Canvas calls need API 14, and only hardware-accelerated canvases are recorded.
	if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) &&
		(aCanvas.isHardwareAccelerated())) {
		ActivityTracker.maxTextureWidth=aCanvas.getMaximumBitmapWidth();
		ActivityTracker.maxTextureHeight=aCanvas.getMaximumBitmapHeight();
		}
	//the values are only needed once
	this.setWillNotDraw(true);
	}

}
