/*
 * Tells Glide to prefer decoding bitmaps as ARGB_8888, which keeps full colour and alpha at four
 * bytes per pixel; it registers no extra components.
 */
package com.mivorio.dev240792.app224394;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements GlideModule 
{
@Override
public final void applyOptions(final Context aContext, final GlideBuilder aBuilder) {
	aBuilder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
}

@Override
public final void registerComponents(final Context aContext, final Glide aGlide) {
	//nothing to register
}
}
