// Stand-in part (not a GDT type): what the GDT stand-in ads share: a load that prices the ad and starts its valid time, and the bidding notices sent to it.
package com.qq.e.comm.util;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import stubs.ads.Fill;

/**
 * A filled load (see {@link GDTAdSdk#load}) prices the ad at {@link Fill#ecpm} of the pos id and
 * keeps it valid for {@link #VALID_MS}. Bidding notices are kept in {@link #winNotice} and
 * {@link #lossNotice}.
 */
public abstract class GDTBiddingAd {
    /** How long a loaded ad stays valid, in ms. */
    public static final long VALID_MS = 30 * 60 * 1000L;

    protected final String posId;
    protected long expireAt;
    protected boolean shown;
    private int ecpm;

    /** The last win notice sent; the int form is kept under "winPrice". */
    public Map<String, Object> winNotice;
    /** The last loss notice sent; the int form is kept under "winPrice", "lossReason", "adnId". */
    public Map<String, Object> lossNotice;

    protected GDTBiddingAd(String posId) {
        this.posId = posId;
    }

    protected void load(Consumer<AdError> failed, final Runnable loaded) {
        GDTAdSdk.load(posId, failed, () -> {
            ecpm = Fill.ecpm(posId);
            expireAt = System.currentTimeMillis() + VALID_MS;
            loaded.run();
        });
    }

    /** A show plays its events later on the main looper, once, and only for a valid ad. */
    protected void showOnce(Runnable events) {
        if (!isValid() || shown) {
            return;
        }
        shown = true;
        Fill.later(events);
    }

    /** Loaded and not yet expired; a shown ad stays valid, but shows once. */
    public boolean isValid() {
        return expireAt > 0 && System.currentTimeMillis() < expireAt;
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void sendWinNotification(int price) {
        winNotice = notice(price);
    }

    public void sendWinNotification(Map<String, Object> notice) {
        winNotice = new HashMap<>(notice);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = notice(price, reason, adnId);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        lossNotice = new HashMap<>(notice);
    }

    /** The int form of a win notice, also kept by the GDT stand-in views. */
    public static Map<String, Object> notice(int price) {
        Map<String, Object> notice = new HashMap<>();
        notice.put("winPrice", price);
        return notice;
    }

    /** The int form of a loss notice, also kept by the GDT stand-in views. */
    public static Map<String, Object> notice(int price, int reason, String adnId) {
        Map<String, Object> notice = notice(price);
        notice.put("lossReason", reason);
        notice.put("adnId", adnId);
        return notice;
    }
}
