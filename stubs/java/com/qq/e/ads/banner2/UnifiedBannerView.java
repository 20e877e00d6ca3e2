// Stand-in for Tencent GDT's UnifiedBannerView (com.qq.e.ads.banner2): a banner that is a real view; follows stubs.ads.Fill.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.GDTBiddingAd;

import java.util.Map;

import stubs.ads.Fill;

/**
 * loadAD answers later with onADReceive or onNoAD. Once loaded, the banner plays its exposure
 * when it is attached to a window (then a click when the pos id contains "click"), a click when
 * the view is clicked, and a close when its close button (child 0) is clicked, which also
 * removes it from its parent. Bidding notices are kept in {@link #winNotice} and
 * {@link #lossNotice}.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean exposed;
    private int ecpm;

    /** The last win notice sent, the price under "winPrice". */
    public Map<String, Object> winNotice;
    /** The last loss notice sent: "winPrice", "lossReason", "adnId". */
    public Map<String, Object> lossNotice;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (loaded) {
                    UnifiedBannerView.this.listener.onADClicked();
                }
            }
        });
        View close = new View(activity);
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(UnifiedBannerView.this);
                }
                UnifiedBannerView.this.listener.onADClosed();
            }
        });
        addView(close, new LayoutParams(48, 48, Gravity.TOP | Gravity.END));
    }

    public void setRefresh(int seconds) {
        // The stand-in never rotates its banner, so the interval has nothing to change.
    }

    public void loadAD() {
        GDTAdSdk.load(posId, error -> listener.onNoAD(error), () -> {
            ecpm = Fill.ecpm(posId);
            loaded = true;
            exposeIfAttached();
            listener.onADReceive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfAttached();
    }

    private void exposeIfAttached() {
        if (loaded && !exposed && isAttachedToWindow()) {
            exposed = true;
            Fill.later(new Runnable() {
                public void run() {
                    listener.onADExposure();
                    if (Fill.clicks(posId)) {
                        listener.onADClicked();
                    }
                }
            });
        }
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void sendWinNotification(int price) {
        winNotice = GDTBiddingAd.notice(price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = GDTBiddingAd.notice(price, reason, adnId);
    }
}
