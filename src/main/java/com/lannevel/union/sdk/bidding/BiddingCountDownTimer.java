/*
 * A countdown that, when it runs out, increments the loader's finishCount and then notifies the
 * callback if one is set.
 */
package com.lannevel.union.sdk.bidding;

import android.os.CountDownTimer;

final class BiddingCountDownTimer extends CountDownTimer {

    final BiddingAdLoader loader;
    final BiddingAdLoader.CountdownCallback callback;

    BiddingCountDownTimer(BiddingAdLoader loader, long millisInFuture, BiddingAdLoader.CountdownCallback callback) {
        // The 1000 ms interval only drives onTick, which does nothing, so only onFinish has an
        // effect.
        super(millisInFuture, 1000L);
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public final void onFinish() {
        // The count is incremented before the callback so that onFinished already sees the new
        // value.
        ++this.loader.finishCount;
        if(this.callback != null) {
            this.callback.onFinished();
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
