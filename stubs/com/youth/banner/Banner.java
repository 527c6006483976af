// Replacement for the com.youth banner library (not served by any registry), written from its
// callers: a view that shows the images it is given one at a time in a ViewPager, loading each
// through the caller's OnLoadImageListener, moves on by itself every few seconds while it is on
// screen (pausing while touched) and can be swiped. The style and the page animation it is given change nothing.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnLoadImageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the given images in a ViewPager and, while attached with more than one image, turns the
 * page every three seconds; a touch pauses this until the finger lifts. Unlike the library, it
 * draws no indicator.
 */
public class Banner extends FrameLayout {

    private static final long DELAY_MS = 3000;

    private final ViewPager pager;
    private final List<Object> images = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLoadImageListener imageLoader;
    private boolean playing;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1) {
                int next = (pager.getCurrentItem() + 1) % count;
                // From the last page it jumps back to the first without animation, where the
                // library loops on smoothly.
                pager.setCurrentItem(next, next != 0);
            }
            handler.postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setAdapter(new ImagesAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Ignored here; in the library the style picks the indicator and title display, and the
     * transformer below sets the page animation.
     */
    public void setBannerStyle(int bannerStyle) {
    }

    public void setBannerAnimation(Transformer transformer) {
    }

    /** Shows these images (urls), each loaded into its page by the listener, from the first. */
    public void setImages(List<?> imageUrls, OnLoadImageListener imageLoader) {
        this.imageLoader = imageLoader;
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        restartPlay();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    private void restartPlay() {
        stopPlay();
        if (images.size() > 1 && isAttachedToWindow()) {
            playing = true;
            handler.postDelayed(nextPage, DELAY_MS);
        }
    }

    private void stopPlay() {
        if (playing) {
            handler.removeCallbacks(nextPage);
            playing = false;
        }
    }

    private class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.OnLoadImage(imageView, images.get(position));
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
