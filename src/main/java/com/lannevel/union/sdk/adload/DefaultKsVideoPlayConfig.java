/*
 * Supplies a KsVideoPlayConfig whose getters return fixed values and whose setters ignore their
 * argument, so sound, landscape, show scene and thirty-second skip always read back as false,
 * false, null and false, whatever a caller sets.
 */
package com.lannevel.union.sdk.adload;

import com.kwad.sdk.api.KsVideoPlayConfig;

public final class DefaultKsVideoPlayConfig implements KsVideoPlayConfig {
    @Override
    public final boolean isVideoSoundEnable() {
        return false;
    }

    @Override
    public final void setVideoSoundEnable(boolean videoSoundEnable) {
    }

    @Override
    public final void setShowLandscape(boolean showLandscape) {
    }

    @Override
    public final boolean isShowLandscape() {
        return false;
    }

    @Override
    public final void setShowScene(String showScene) {
    }

    @Override
    public final String getShowScene() {
        return null;
    }

    @Override
    public final void setSkipThirtySecond(boolean skipThirtySecond) {
    }

    @Override
    public final boolean isSkipThirtySecond() {
        return false;
    }
}
