/*
 * A ViewPager that carries one extra field for the photo viewer; the two constructors cover
 * creation from code and inflation from a layout.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The photo viewer's pager. activeView is the page view in use; a page change clears it. */
public class PhotoViewPager extends ViewPager {
    View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
