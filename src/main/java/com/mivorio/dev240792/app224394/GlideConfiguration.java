package com.mivorio.dev240792.app224394;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a 
{
/**
 * Prefers ARGB_8888 decoding: 4 bytes per pixel, about 4 MB for a 1000×1000 photo.
 */
@Override
public final void a(final f_2 aBuilder) {
	aBuilder.g = DecodeFormat.PREFER_ARGB_8888;
}
}
