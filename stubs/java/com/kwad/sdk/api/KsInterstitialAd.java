// Stand-in for the Kuaishou ad SDK's interstitial (com.kwad.sdk.api.KsInterstitialAd).
package com.kwad.sdk.api;

public class KsInterstitialAd extends KsBaseAd {
    KsInterstitialAd(long posId, int ecpm) {
        super(posId, ecpm);
    }
}
