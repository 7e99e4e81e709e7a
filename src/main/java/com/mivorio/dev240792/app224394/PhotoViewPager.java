/*
 * A ViewPager whose only addition is the package-visible cachedState field, reachable from the
 * viewer classes in this package.
 */
package com.mivorio.dev240792.app224394;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewers' pager. cachedState is cleared by the viewers whenever a page is selected.
 */
public class PhotoViewPager extends ViewPager {

    Object cachedState;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
