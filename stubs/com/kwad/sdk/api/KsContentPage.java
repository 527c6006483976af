// Stand-in for the Kuaishou ad SDK (not served by any registry): the short-video content page.
package com.kwad.sdk.api;

import android.support.v4.app.Fragment;

public interface KsContentPage {
    Fragment getFragment();
}
