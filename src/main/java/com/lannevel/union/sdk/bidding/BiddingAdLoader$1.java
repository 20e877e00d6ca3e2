package com.lannevel.union.sdk.bidding;

import android.os.CountDownTimer;

/**
 * A countdown that acts only when it ends. It bumps the loader's finish counter, then notifies the
 * callback.
 */
final class BiddingAdLoader$1 extends CountDownTimer {

    final BiddingAdLoader val$loader;
    final BiddingAdLoader.CountdownCallback val$callback;

    BiddingAdLoader$1(BiddingAdLoader loader, long millisInFuture, BiddingAdLoader.CountdownCallback callback) {
        // Ticks come every 1000 ms, but onTick does nothing, so only the total duration matters.
        super(millisInFuture, 1000L);
        this.val$loader = loader;
        this.val$callback = callback;
    }

    @Override
    public final void onFinish() {
        // The count is raised before the callback runs, so the callback sees the new value. The
        // count is raised even when the callback is null.
        ++this.val$loader.finishCount;
        if(this.val$callback != null) {
            this.val$callback.onFinished();
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
