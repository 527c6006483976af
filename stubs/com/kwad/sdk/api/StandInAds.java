// Stand-in for the Kuaishou ad SDK (not served by any registry): the implementation behind KsLoadManager,
// KsRewardVideoAd and KsContentPage. No ad network: a reward video "loads" at once and its show plays
// through; every callback is posted to the main thread, in the SDK's order:
// load: onRewardVideoResult -> onRewardVideoAdLoad;
// show: onVideoPlayStart -> onVideoPlayEnd -> onRewardVerify -> onPageDismiss.
// A content page's fragment is a plain support Fragment showing the label 视频内容.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

final class StandInAds {
    private StandInAds() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static final class LoadManager implements KsLoadManager {
        @Override
        public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
            if (scene == null || scene.getPosId() <= 0) {
                post(() -> listener.onError(-1, "posId is invalid"));
                return;
            }
            final List<KsRewardVideoAd> ads = Collections.<KsRewardVideoAd>singletonList(new RewardVideoAd());
            post(() -> listener.onRewardVideoResult(ads));
            post(() -> listener.onRewardVideoAdLoad(ads));
        }

        @Override
        public KsContentPage loadContentPage(KsScene scene) {
            return new ContentPage();
        }
    }

    static final class RewardVideoAd implements KsRewardVideoAd {
        private RewardAdInteractionListener rewardListener;

        @Override
        public void setInnerAdInteractionListener(KsInnerAd.KsInnerAdInteractionListener listener) {
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            rewardListener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            final RewardAdInteractionListener l = rewardListener;
            if (l == null) {
                return;
            }
            post(() -> l.onVideoPlayStart());
            post(() -> l.onVideoPlayEnd());
            post(() -> l.onRewardVerify());
            post(() -> l.onPageDismiss());
        }
    }

    static final class ContentPage implements KsContentPage {
        private Fragment fragment;

        @Override
        public Fragment getFragment() {
            if (fragment == null) {
                fragment = new ContentFragment();
            }
            return fragment;
        }
    }

    /** The content page: a plain fragment with a label. Public with a no-argument constructor so it can be restored. */
    public static final class ContentFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView label = new TextView(inflater.getContext());
            label.setText("视频内容");
            label.setGravity(Gravity.CENTER);
            return label;
        }
    }
}
