/*
 * Completes the close gesture on the TT feed detail card. When the card's slide-out animation ends
 * at translationX -1000, the detail row ll_ad_detail slides back to 0 over 300 ms, so the row
 * returns after the card has left.
 */
package com.lannevel.union.sdk.banner2;

import android.animation.Animator;

final class CloseAnimatorListener implements Animator.AnimatorListener {
    final CloseClickListener listener;

    CloseAnimatorListener(CloseClickListener closeClickListener) {
        this.listener = closeClickListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This is an exact float comparison against -1000, the value that both render and
        // CloseClickListener use. A card that stopped anywhere else leaves the row untouched.
        if (listener.drawAd.viewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
            listener.drawAd.viewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
