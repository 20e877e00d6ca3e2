// Stand-in for Tencent GDT's NativeExpressADView (com.qq.e.ads.nativ): one template ad, a real view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.GDTBiddingAd;

import java.util.HashMap;
import java.util.Map;

import stubs.ads.Fill;

/**
 * Sized from the ADSize asked for. render() answers later with onRenderSuccess; once rendered
 * and attached to a window the view plays its exposure (then a click when the pos id contains
 * "click"); clicking the view plays a click, and
 * clicking its close button (child 0) removes it from its parent and plays a close. Bidding
 * notices are kept in {@link #winNotice} and {@link #lossNotice}.
 */
public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final int ecpm;
    private NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean exposed;

    /** The last win notice sent; the int form is kept under "winPrice". */
    public Map<String, Object> winNotice;
    /** The last loss notice sent: "winPrice", "lossReason", "adnId". */
    public Map<String, Object> lossNotice;

    NativeExpressADView(Context context, ADSize size, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        ecpm = Fill.ecpm(posId);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(toPx(size.getWidth(), ADSize.FULL_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT),
                toPx(size.getHeight(), ADSize.AUTO_HEIGHT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (NativeExpressADView.this.listener != null) {
                    NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
        View close = new View(context);
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(NativeExpressADView.this);
                }
                if (NativeExpressADView.this.listener != null) {
                    NativeExpressADView.this.listener.onADClosed(NativeExpressADView.this);
                }
            }
        });
        addView(close, new LayoutParams(48, 48, Gravity.TOP | Gravity.END));
    }

    private int toPx(int dp, int special, int layoutValue) {
        if (dp == special) {
            return layoutValue;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(dp, 0), getResources().getDisplayMetrics());
    }

    public void render() {
        Fill.later(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                rendered = true;
                listener.onRenderSuccess(NativeExpressADView.this);
                exposeIfAttached();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfAttached();
    }

    private void exposeIfAttached() {
        if (rendered && !exposed && isAttachedToWindow()) {
            exposed = true;
            Fill.later(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onADExposure(NativeExpressADView.this);
                    }
                    if (listener != null && Fill.clicks(posId)) {
                        listener.onADClicked(NativeExpressADView.this);
                    }
                }
            });
        }
    }

    /** Valid until it has been shown or destroyed. */
    public boolean isValid() {
        return listener != null && !exposed;
    }

    public void destroy() {
        listener = null;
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

    public void sendWinNotification(Map<String, Object> notice) {
        winNotice = new HashMap<>(notice);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = GDTBiddingAd.notice(price, reason, adnId);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        lossNotice = new HashMap<>(notice);
    }
}
