// Replacement for the com.youth banner library (not served by any registry), written from its
// callers: the page-change animations a Banner can use (the callers use Accordion).
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public enum Transformer implements ViewPager.PageTransformer {

    /** The leaving page folds towards its outer edge while the next one unfolds. */
    Accordion {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setScaleX(1f);
                return;
            }
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }
}
