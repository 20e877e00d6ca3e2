// Stand-in for the Kuaishou ad SDK's privacy controller (com.kwad.sdk.api.KsCustomController): what the app lets the SDK read.
package com.kwad.sdk.api;

import java.util.List;

public abstract class KsCustomController {
    public abstract boolean canReadLocation();

    public abstract boolean canUseMacAddress();

    public abstract boolean canUsePhoneState();

    public abstract String getImei();

    public abstract boolean canUseOaid();

    public abstract String getOaid();

    public abstract boolean canUseNetworkState();

    public abstract String getMacAddress();

    public abstract boolean canReadInstalledPackages();

    public abstract List<String> getInstalledPackages();

    public abstract String getAndroidId();
}
