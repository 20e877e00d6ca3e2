// Stand-in part (not a Noah type): what every Noah stand-in ad shares: its slot key, price and the bidding notice sent to it.
package com.noah.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import stubs.ads.Fill;

/**
 * The price is {@link Fill#ecpm} of the slot key. A bidding notice ({@link #sendNotification}) is
 * kept so that a run can read what was sent.
 */
abstract class NoahBiddingAd {
    private static int loaded;

    final String slotKey;
    private final int price;
    private final String sessionId;
    private Boolean notifiedWin;
    private int notifiedPrice;
    private int notifiedReason;
    private BiddingInfoList notifiedBiddingInfo;
    private boolean shown;

    NoahBiddingAd(String slotKey) {
        this.slotKey = slotKey;
        this.price = Fill.ecpm(slotKey);
        this.sessionId = slotKey + "-" + (++loaded);
    }

    /** The price in cents. */
    public double getPrice() {
        return price;
    }

    /** Unique to each loaded ad. */
    public String getSessionId() {
        return sessionId;
    }

    /** A bidding notice: whether this ad won, its own price (cents), a reason code and the other bidders. */
    public void sendNotification(boolean win, int ownPrice, int reason, BiddingInfoList biddingInfoList) {
        notifiedWin = win;
        notifiedPrice = ownPrice;
        notifiedReason = reason;
        notifiedBiddingInfo = biddingInfoList;
    }

    /** Whether the last notice told a win, null when none was sent. */
    public Boolean getNotifiedWin() {
        return notifiedWin;
    }

    public BiddingInfoList getNotifiedBiddingInfo() {
        return notifiedBiddingInfo;
    }

    /**
     * Every show's step, once: with a click action, adds a real view to the container whose click
     * runs it; then plays the events later on the main looper. A second show does nothing.
     */
    void showOnce(ViewGroup container, final Runnable clicked, Runnable events) {
        if (shown) {
            return;
        }
        shown = true;
        if (clicked != null) {
            View view = new FrameLayout(container.getContext());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked.run();
                }
            });
            container.addView(view);
        }
        Fill.later(events);
    }
}
