// Stand-in for the Kuaishou ad SDK's reward video (com.kwad.sdk.api.KsRewardVideoAd).
package com.kwad.sdk.api;

public class KsRewardVideoAd extends KsBaseAd {
    KsRewardVideoAd(long posId, int ecpm) {
        super(posId, ecpm);
    }
}
