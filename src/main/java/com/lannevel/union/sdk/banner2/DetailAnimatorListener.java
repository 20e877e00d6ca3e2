/*
 * Drives the detail-card sequence that render starts on the TT feed layout. When the detail
 * animation begins, it schedules the action button to appear after 3 s and to be selected after 5
 * s. When the animation ends, it shows the card and slides it in from -1000 to translationX 0 over
 * 300 ms.
 */
package com.lannevel.union.sdk.banner2;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

final class DetailAnimatorListener implements Animator.AnimatorListener {
    final DrawVideoAdImpl drawAd;

    DetailAnimatorListener(DrawVideoAdImpl drawVideoAd) {
        this.drawAd = drawVideoAd;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Both delays count from the start of the animation, not its end.
        new Handler().postDelayed(new ShowButtonRunnable(DetailAnimatorListener.this), 3000);
        new Handler().postDelayed(new SelectButtonRunnable(DetailAnimatorListener.this), 5000);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawAd.viewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
        drawAd.viewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
