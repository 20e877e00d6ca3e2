/*
 * Handles taps on the detail card's close icon by sliding rl_ad_detail_card out to translationX
 * -1000 over 300 ms. When that slide ends, CloseAnimatorListener brings the detail row back.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final DrawVideoAdImpl drawAd;

    CloseClickListener(DrawVideoAdImpl drawVideoAd) {
        this.drawAd = drawVideoAd;
    }

    @Override
    public void onClick(View view) {
        drawAd.viewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new CloseAnimatorListener(CloseClickListener.this)).start();
    }
}
