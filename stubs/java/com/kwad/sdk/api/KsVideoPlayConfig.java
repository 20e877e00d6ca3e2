// Stand-in for the Kuaishou ad SDK's play settings (com.kwad.sdk.api.KsVideoPlayConfig), as DefaultKsVideoPlayConfig implements it.
package com.kwad.sdk.api;

public interface KsVideoPlayConfig {
    boolean isVideoSoundEnable();

    void setVideoSoundEnable(boolean videoSoundEnable);

    void setShowLandscape(boolean showLandscape);

    boolean isShowLandscape();

    void setShowScene(String showScene);

    String getShowScene();

    void setSkipThirtySecond(boolean skipThirtySecond);

    boolean isSkipThirtySecond();
}
