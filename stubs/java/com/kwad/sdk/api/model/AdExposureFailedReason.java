// Stand-in for the Kuaishou ad SDK's loss notice body (com.kwad.sdk.api.model.AdExposureFailedReason).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    /** The winning bid, in cents. */
    public int winEcpm;
}
