// Replacement for the com.youth banner library (not served by any registry), written from its
// callers: how Banner gets each image shown; the caller loads the image (a url) into the view.
package com.youth.banner.listener;

import android.widget.ImageView;

public interface OnLoadImageListener {
    void OnLoadImage(ImageView view, Object url);
}
