/*
 * Each time the fragment resumes, it checks the app's global config entry "isvideo", and only when
 * the value is "1" does it build a scene for the configured content id. It then loads a content
 * page from the SDK load manager and passes that page's fragment to the hosting MainActivity to
 * show. initView returns null.
 */
package com.tallalia.dulaimi.shortvideo.fragment;

import android.util.Log;
import android.view.View;

import com.tallalia.dulaimi.advertisement.utils.KSSdkInitUtil;
import com.tallalia.dulaimi.base.BaseFragment;
import com.tallalia.dulaimi.main.MainActivity;
import com.tallalia.dulaimi.main.MyAppliction;
import com.tallalia.dulaimi.utils.Constants;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;

public class VideoFragement extends BaseFragment {
    private String id = "";
    private String token = "";

    @Override
    public View initView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume: 刷新TaskFragement");
        if (((MyAppliction) getActivity().getApplication()).getGlobalConfig("isvideo").getValue().equals("1")) {
            initContentPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("视频", "onPause:");
    }

    /**
     * 加载联盟提供的视频页
     */
    private void initContentPage() {
        // The content id constant is parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException here.
        KsScene contentPageScene = KSSdkInitUtil.createKSSceneBuilder(Long.valueOf(Constants.KS_CONTENT_ID))
                .build();
        KsContentPage contentPage = KSSdkInitUtil.getLoadManager().loadContentPage(contentPageScene);

        ((MainActivity) getActivity()).updateFragement(contentPage.getFragment());
    }

    private void showContentPage() {

    }
}
