package com.mirino.sdk.widget.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades a page out as it moves away from the centre.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
