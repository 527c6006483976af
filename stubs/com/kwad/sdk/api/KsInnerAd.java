// Stand-in for the Kuaishou ad SDK (not served by any registry): an ad shown inside a reward video
// (the stand-in shows none) and its listener.
package com.kwad.sdk.api;

public interface KsInnerAd {
    int getType();

    interface KsInnerAdInteractionListener {
        void onAdShow(KsInnerAd ad);

        void onAdClicked(KsInnerAd ad);
    }
}
