// Stand-in part (not a Kuaishou type): what every Kuaishou stand-in ad shares: its price and the bidding notices sent to it.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * The price comes from the fill rule; a win notice ({@link #setBidEcpm}) and a loss notice
 * ({@link #reportAdExposureFailed}) are kept so that a run can read what was sent.
 */
abstract class KsBaseAd {
    final long posId;
    private final int ecpm;
    private Long bidEcpm;
    private Long bidSecondPrice;
    private Integer exposureFailedStatus;
    private AdExposureFailedReason exposureFailedReason;
    boolean shown;

    KsBaseAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    /** The price in cents. */
    public int getECPM() {
        return ecpm;
    }

    /** Win notice: the price this ad won at and the second price, both in cents. */
    public void setBidEcpm(long bidEcpm, long secondPrice) {
        this.bidEcpm = bidEcpm;
        this.bidSecondPrice = secondPrice;
    }

    /** Loss notice: a status code and the reason carrying the winning price. */
    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        this.exposureFailedStatus = status;
        this.exposureFailedReason = reason;
    }

    /** The first argument of the last win notice, null when none was sent. */
    public Long getBidEcpm() {
        return bidEcpm;
    }

    /** The second argument of the last win notice, null when none was sent. */
    public Long getBidSecondPrice() {
        return bidSecondPrice;
    }

    /** The reason of the last loss notice, null when none was sent. */
    public AdExposureFailedReason getExposureFailedReason() {
        return exposureFailedReason;
    }

}
