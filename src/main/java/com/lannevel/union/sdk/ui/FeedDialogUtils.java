/*
 * Shows a loaded full-screen ad from one of several networks inside a Dialog and turns the
 * dialog's life into the ad's events. showFeedDialog and showSplashFullDialog each build a
 * container and a dialog, store an AdRenderListener on the ad, then hand the ad to the first
 * network whose object is set. The private show helper opens the dialog and tracks it in the
 * static feedDialog, so a newer dialog dismisses the older one. Closing a feed dialog runs
 * onFeedClosed, which reports the duration, the close and the reward and then tells the listener.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.SigmobAdapter;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.BaiduFeedDialogCloseListener;
import com.lannevel.union.sdk.banner2.BaiduFeedDialogDislikeListener;
import com.lannevel.union.sdk.banner2.BaiduFeedDialogDownloadWindowListener;
import com.lannevel.union.sdk.banner2.BaiduFeedDialogInteractionListener;
import com.lannevel.union.sdk.banner2.KsFeedDialogInteractionListener;
import com.lannevel.union.sdk.banner2.KsFeedDialogRenderListener;
import com.lannevel.union.sdk.banner2.KsSplashDialogListener;
import com.lannevel.union.sdk.banner2.TTFeedDialogDislikeCallback;
import com.lannevel.union.sdk.banner2.TTFeedDialogDownloadListener;
import com.lannevel.union.sdk.banner2.TTFeedDialogInteractionListener;
import com.lannevel.union.sdk.banner2.TTSplashDialogDownloadListener;
import com.lannevel.union.sdk.banner2.TTSplashDialogListener;
import com.lannevel.union.sdk.banner2.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.SlotFetcher;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * Shows full-screen feed and splash ads inside a dialog, and the "again" dialog after a reward
 * video. One feed or splash dialog is open at a time; dismissFeedDialog closes it.
 */
public final class FeedDialogUtils {
    /**
     * The one open feed or splash dialog, or null. Only show sets it; dismissFeedDialog clears it,
     * and so does the dialog's own dismiss listener while it is still the tracked one.
     */
    private static Dialog feedDialog;

    private FeedDialogUtils() {
    }

    /**
     * A feed ad (tt, gdt, ks or ssp template feed) in a dialog. The ad's listeners are set and the
     * ad rendered; the dialog opens on render success. Closing the dialog (the ad's close, a
     * second "not interested", back or a tap outside) ends the show: close and the time the dialog
     * was open are reported, and the listener hears video complete, the reward decision (by that
     * time) and close.
     */
    public static void showFeedDialog(final Activity activity, final UnionFullScreenVideoAdImpl adImpl,
            final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        final FrameLayout container = new FrameLayout(activity);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // The width fills the window and the height wraps, so the dialog takes the feed view's own
        // height.
        dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap outside closes the dialog through the dismiss listener below, so it counts as the
        // end of the show.
        dialog.setCanceledOnTouchOutside(true);
        // A one-element array, so the anonymous listeners can share the moment the dialog
        // appeared.
        final long[] shownAt = new long[1];
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                shownAt[0] = System.currentTimeMillis();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the static field only if it still points at this dialog; when show has
                // already tracked a newer dialog, that one must stay tracked.
                if (feedDialog == dialog) {
                    feedDialog = null;
                }
                // Every dismissal ends the show, whatever its cause; for example, shown at 10,000
                // ms and dismissed at 25,000 ms gives a showTime of 15,000.
                onFeedClosed(adImpl, listener, System.currentTimeMillis() - shownAt[0]);
            }
        });
        // Stored on the ad because the network listener wrappers below are given it and report
        // render results through it.
        adImpl.renderListener = new AdRenderListener() {
            @Override
            public void onRenderSuccess() {
                View view = feedViewOf(adImpl, activity);
                // The view is added only when it has no parent. Adding a view that already has one
                // throws IllegalStateException, for example on a second render success.
                if (view != null && view.getParent() == null) {
                    container.addView(view);
                }
                // show returns at once if the dialog is already open, so a repeated success does
                // not reopen it.
                show(activity, dialog, adImpl);
            }

            @Override
            public void onRenderFail(String msg) {
                BLogger.e("UAD_FEED_LOG", "feed dialog render fail " + adImpl.source() + " " + msg);
                // The dialog was never shown, so no duration or close follows, only the show
                // failure and the listener's error.
                AdCacheHelper.reportShowFail(adImpl.getAdInfo(), adImpl.source());
                if (listener != null) {
                    listener.onVideoError();
                }
            }
        };
        // Only the first network object that is set is used, in the order tt, gdt, ks, ssp. When
        // none is set, nothing renders and the dialog never opens.
        if (adImpl.ttFeedAd != null) {
            TTNativeExpressAd ttAd = adImpl.ttFeedAd;
            ttAd.setExpressInteractionListener(new TTFeedDialogInteractionListener(adImpl, listener, adImpl.renderListener));
            ttAd.setDislikeCallback(activity, new TTFeedDialogDislikeCallback(adImpl));
            // A download listener is attached only for interaction type 4.
            if (ttAd.getInteractionType() == 4) {
                ttAd.setDownloadListener(new TTFeedDialogDownloadListener(adImpl));
            }
            ttAd.render();
        } else if (adImpl.gdtFeedView != null) {
            // GdtHelper set the view's listener at load; it answers renderListener.
            adImpl.gdtFeedView.render();
        } else if (adImpl.ksFeedAd != null) {
            adImpl.ksFeedAd.setAdInteractionListener(new KsFeedDialogInteractionListener(adImpl, listener));
            // KS takes a render listener of its own, which wraps renderListener; the interaction
            // listener is set before render is called.
            adImpl.ksFeedAd.render(activity, new KsFeedDialogRenderListener(adImpl, adImpl.renderListener));
        } else if (adImpl.sspFeedResponse != null) {
            ExpressResponse response = adImpl.sspFeedResponse;
            response.setInteractionListener(new BaiduFeedDialogInteractionListener(adImpl, listener, adImpl.renderListener));
            response.setAdCloseListener(new BaiduFeedDialogCloseListener(adImpl));
            response.setAdDislikeListener(new BaiduFeedDialogDislikeListener(adImpl));
            response.setAdDownloadWindowListener(new BaiduFeedDialogDownloadWindowListener(adImpl));
            response.render();
        }
    }

    /**
     * A splash ad (tt, gdt, ks, ssp or smb) in a full-screen dialog. The splash reports its own
     * show, click, skip, close and reward; its end comes back as renderListener.onRenderFail,
     * which closes the dialog.
     */
    public static void showSplashFullDialog(final Activity activity, final UnionFullScreenVideoAdImpl adImpl,
            final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        final FrameLayout container = new FrameLayout(activity);
        // A full-screen theme with no title bar; with MATCH_PARENT in both directions the splash
        // gets the whole window.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Unlike the feed dialog, dismissal reports nothing here, because the splash's own
        // listeners report its events.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (feedDialog == dialog) {
                    feedDialog = null;
                }
            }
        });
        // Success is ignored because the dialog is already showing before the splash is handed
        // over. Any end of the splash arrives as onRenderFail, which closes the dialog.
        adImpl.renderListener = new AdRenderListener() {
            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail(String msg) {
                BLogger.d("UAD_SPLASH_LOG", "splash dialog end " + msg);
                dialog.dismiss();
            }
        };
        // The dialog opens before any network draws into the container. If the activity is
        // finishing or destroyed, show reports a show failure and no network is touched.
        if (!show(activity, dialog, adImpl)) {
            return;
        }
        // The same first-set rule applies, in the order csj, gdt, ks, ssp, sigmob.
        if (adImpl.csjSplashAd != null) {
            CSJSplashAd csjAd = adImpl.csjSplashAd;
            csjAd.setSplashAdListener(new TTSplashDialogListener(adImpl, listener, adImpl.renderListener));
            if (csjAd.getInteractionType() == 4) {
                csjAd.setDownloadListener(new TTSplashDialogDownloadListener(adImpl));
            }
            csjAd.showSplashView(container);
        } else if (adImpl.gdtSplashAd != null) {
            GdtHelper.showSplashFullScreenAd(container, adImpl.gdtSplashAd);
        } else if (adImpl.ksSplashAd != null) {
            // KS returns its splash view, which is added here; its listener wraps renderListener.
            container.addView(adImpl.ksSplashAd.getView(activity, new KsSplashDialogListener(adImpl, adImpl.renderListener)));
        } else if (adImpl.sspSplashAd != null) {
            adImpl.sspSplashAd.show(container);
        } else if (adImpl.sigmobSplashAd != null) {
            SigmobAdapter.showSplashAd(adImpl.sigmobSplashAd, container);
        }
    }

    /**
     * After a reward video closes: a dialog on the app's current screen telling that another video
     * earns another reward. Its dismissal is the close the listener hears; with no screen to show
     * it on, the listener hears the close at once.
     */
    public static void showAgainDialog(final UnionRewardVideoAd.UnionRewardAdInteractionListener listener, AdInfo adInfo) {
        // Uses the activity that UnionActivityUtils returns from getCurrentNotAdActivity.
        Activity activity = UnionActivityUtils.getInstance().getCurrentNotAdActivity();
        // Without a live activity the close is delivered at once, so the listener still hears
        // exactly one close.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (listener != null) {
                listener.onAdClose();
            }
            return;
        }
        // The positive button has no listener, and AlertDialog dismisses on a button press, so the
        // tap reaches the dismiss listener below.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("再看一个视频，可再领一次奖励")
                .setPositiveButton("知道了", null)
                .create();
        // The button, a back press and any other dismissal all lead to this single close.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        dialog.show();
    }

    /**
     * With nothing tracked, or with the tracked dialog already hidden, only the field is cleared.
     * Dismissing a feed dialog here runs its dismiss listener, so its close is still reported.
     */
    public static void dismissFeedDialog() {
        Dialog dialog = feedDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        feedDialog = null;
    }

    /**
     * Returns whether the dialog is open afterwards. An already showing dialog returns true and
     * changes nothing. A finishing or destroyed activity reports a show failure and returns false.
     */
    private static boolean show(Activity activity, Dialog dialog, UnionFullScreenVideoAdImpl adImpl) {
        if (dialog.isShowing()) {
            return true;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            AdCacheHelper.reportShowFail(adImpl.getAdInfo(), adImpl.source());
            return false;
        }
        // Closes the previous dialog first so that only one is tracked. That close runs the
        // previous dialog's own dismiss listener, so an earlier feed show is reported as ended.
        dismissFeedDialog();
        feedDialog = dialog;
        dialog.show();
        return true;
    }

    /**
     * Checks the networks in the same order as showFeedDialog, so the view belongs to the ad that
     * was rendered; returns null when none is set.
     */
    private static View feedViewOf(UnionFullScreenVideoAdImpl adImpl, Activity activity) {
        if (adImpl.ttFeedAd != null) {
            return adImpl.ttFeedAd.getExpressAdView();
        }
        if (adImpl.gdtFeedView != null) {
            return adImpl.gdtFeedView;
        }
        if (adImpl.ksFeedAd != null) {
            return adImpl.ksFeedAd.getFeedView(activity);
        }
        if (adImpl.sspFeedResponse != null) {
            return adImpl.sspFeedResponse.getExpressAdView();
        }
        return null;
    }

    // The end of a feed show, as the interstitial closes report theirs.
    private static void onFeedClosed(UnionFullScreenVideoAdImpl adImpl,
            UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, long showTime) {
        // The duration is reported first, then the close, then the reward if there is one.
        // AdCacheChecker decides the reward from the ad info and the time the dialog was open.
        AdInfo adInfo = adImpl.getAdInfo();
        AdCacheHelper.reportShowDuration(adInfo, showTime);
        AdCacheHelper.reportAdClose(adInfo);
        boolean isReward = AdCacheChecker.checkRewardEligible(adInfo, showTime);
        if (isReward) {
            AdCacheHelper.reportReward(adInfo);
        }
        // The listener hears complete, then the reward verdict (amount 0, empty name), then the
        // close, in that order on every close.
        if (listener != null) {
            listener.onVideoComplete();
            listener.onRewardVerify(isReward, 0, "");
            listener.onAdClose();
        }
        // Runs after the listener has heard the close, passing this ad's info to
        // SlotFetcher.preloadVideoAds.
        SlotFetcher.preloadVideoAds(adInfo);
    }

    /**
     * Carries a network's render outcome back to this class. Both show methods set it on the ad,
     * replacing any earlier one.
     */
    public interface AdRenderListener {
        void onRenderSuccess();

        void onRenderFail(String msg);
    }
}
