/*
 * Loads Sigmob reward-video, new-interstitial and splash ads, starts the Sigmob SDK, and sends
 * bidding win and loss notices back to Sigmob. Each load method follows the same steps. It builds
 * a Sigmob request from the slot's unit id, creates a wrapper, attaches a listener, stores the
 * Sigmob ad object on the wrapper and then calls loadAd. On load success the listener fills an
 * AdInfo and hands the wrapper either to the AdLoadChain (buffered requests) or to the caller's
 * listener. Show, click, close and error callbacks report through AdCacheHelper and forward to the
 * wrapper's interaction listener. The static initialized flag gates the reward and full-screen
 * loads, so initSdk must have succeeded before they run. The win and loss notifiers cast back to
 * the wrapper types created here to reach the stored Sigmob ad objects.
 */
package com.lannevel.union.sdk.adload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.InstalledPackageUtils;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner2.SplashAdWrapper;
import com.lannevel.union.sdk.banner2.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.adapter.AdLoadChain;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.BiddingHelper;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.SlotFetcher;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, and the only state shared across calls is the initialized flag.
 */
public final class SigmobAdapter {

    /**
     * Set to true only in the init success callback of initSdk. initSdk reads it to skip a repeat
     * start, and the reward and full-screen loaders read it to refuse requests before the SDK is
     * ready. A failed init leaves it false.
     */
    static boolean initialized = false;

    /**
     * Loads one Sigmob reward video for the slot. Guard failures end synchronously. Success or
     * failure otherwise arrives later through the listener, which receives the wrapper on load and
     * then drives all reporting for that ad's lifetime. A null request returns without any
     * callback or report.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdLoadRequest request) {
        if (request == null) return;
        // Both a missing slot and an uninitialized SDK give the listener 60006. The reported code
        // differs, though. For example, with a slot but no init the report carries 60006. With
        // init done but a null slot it carries 60001 and slot id 0. Buffered requests skip the
        // report.
        if (slot == null || !initialized) {
            if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求Sigmob激励视频广告错误");
            }
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdCacheHelper.reportAdError(slot == null ? 0L : slot.getSlotId(), "smb", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "Sigmob请求激励视频广告错误60006", true);
            return;
        }

        // This runs before the cache check, so a buffered request that returns early on a cache
        // hit still leaves the slot's ad count at 1.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求激励视频广告" + "unitId:" + slot.getUnitId(), !request.isBuff);

        // A buffered request for a unit that already has a cached ad does not load again. It hands
        // error 60007 to the chain, and only when handleError returns false does the chain move on
        // with loadNext. With no chain, nothing is signalled to the reward listener.
        if (request.isBuff && AdCacheManager.hasCacheForUnit(slot.getUnitId())) {
            if (request.chain != null && !request.chain.handleError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                request.chain.loadNext("smb");
            }
            return;
        }
        // The request is reported only after the cache check, so cache hits are not counted as
        // requests.
        AdCacheHelper.reportAdRequest(slot, "smb", request.isBuff);

        // The wrapper is created before the listener so every callback can close over it. Its
        // sigmobRewardAd field is filled just before loadAd, which lets the load callback read the
        // eCPM from it.
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("smb");

        WindRewardAdRequest windRequest = new WindRewardAdRequest(slot.getUnitId(), null, null);

        final WindRewardVideoAd videoAd = new WindRewardVideoAd(windRequest);
        videoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {

            // Per-listener flag, so the click-bidding report and install listener run at most once
            // per loaded ad, while every click is still reported as a click.
            public boolean clicked;
            // Set when playback starts, and subtracted from the current time on close to get the
            // shown duration.
            private long playStartTime = 0;

            @Override
            public void onRewardAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdLoadSuccess:" + s);

                // The AdInfo is built only on load success, so getAdInfo on the wrapper returns
                // null before this point, and later callbacks depend on it having run.
                long slotId = slot.getSlotId();
                String unitId = slot.getUnitId();
                AdInfo adInfo = new AdInfo(slotId, unitId);
                adInfo.source = "smb";
                adInfo.adTypeCode = 3;
                adInfo.requestTag = request.requestTag;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // When wf_switch is "2" (the bidding path), the price comes from Sigmob's eCPM
                    // in cents. For example, "1234" gives ecpm 1234 and cpm "12.34". The
                    // replace turns a locale decimal comma into a dot. If the eCPM is not a plain
                    // integer, parseInt throws, and both fields stay unset. Any other wf_switch
                    // takes the configured slot cpm.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(wrapper.sigmobRewardAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(wrapper.sigmobRewardAd.getEcpm()) / 100f).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess cpm:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();

                // Fetch cost is measured from the slot's recorded start time. For example, a start
                // at 1000 ms and a success at 1850 ms gives 850 ms.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                // Request and retry counts and the force flag are copied from the slot so reports
                // on this ad carry them. The splash loaders do not copy these three.
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();

                // The AdInfo is attached before any report or hand-off, because later callbacks
                // and the bidding notifiers read it back through getAdInfo.
                wrapper.setAdInfo(adInfo);

                // reportAdLoaded receives the fetch cost measured from the slot's start time. The
                // field is then zeroed, so every later use of this same AdInfo sees 0.
                AdCacheHelper.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                // Realtime fill is reported only for direct requests. Buffered fills are reported
                // as loaded but not as realtime.
                if (!request.isBuff) AdCacheHelper.reportRealtimeFill(adInfo);
                BLogger.d("UAD_LOG", "Sigmob请求激励视频广告成功", !request.isBuff);

                // A buffered request with a chain always goes to the chain. Every other case,
                // including buffered with a null chain, goes to the reward listener if one is set.
                // With neither present, the loaded ad is not handed to anyone.
                if (request.isBuff && request.chain != null) {
                    request.chain.onResult(wrapper);
                } else if (request.rewardListener != null) {
                    request.rewardListener.onLoad(wrapper);
                }
            }

            // Preload success and failure callbacks only log; they neither report nor notify any
            // listener.
            @Override
            public void onRewardAdPreLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess:" + s);
            }

            @Override
            public void onRewardAdPreLoadFail(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadFail:" + s);
            }

            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String s) {
                // Any exception thrown inside this block, including one from the chain or
                // listener, is swallowed, so the later steps, including the log, are skipped.
                try {
                    // The error is reported with code 60007 and the Sigmob code and message joined
                    // by a colon, and only for direct requests.
                    if (!request.isBuff)
                        AdCacheHelper.reportAdError(slot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    else
                        new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());

                    // The chain takes precedence: when a chain is present the reward listener is
                    // never told of the error, and the chain decides through handleError whether
                    // loadNext should try the next source.
                    if (request.chain != null) {
                        if (!request.chain.handleError(windAdError.getErrorCode(), windAdError.getMessage())) {
                            request.chain.loadNext("smb");
                        }
                    } else if (request.rewardListener != null) {
                        request.rewardListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }
                    BLogger.e("UAD_LOG", "Sigmob请求激励视频广告失败placementId:" + s + " error:"
                            + windAdError.getErrorCode() + " :" + windAdError.getMessage());

                } catch (Exception ignored) {
                }
            }

            @Override
            public void onRewardAdPlayStart(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayStart:" + s);
                // The show is reported on play start rather than on load, and the same moment
                // starts the timer used for the close duration.
                AdCacheHelper.reportAdShow(wrapper.getAdInfo());
                playStartTime = System.currentTimeMillis();
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onRewardAdPlayEnd(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayEnd:" + s);
                // Completion is reported and forwarded from Sigmob's play-end callback; no check
                // of watch time is done here.
                AdCacheHelper.reportVideoComplete(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
                try {
                    // Only a positive reward from Sigmob is reported and forwarded. A false reward
                    // is just logged, and the interaction listener gets no onRewardVerify at all.
                    if (windRewardInfo.isReward()) {
                        AdCacheHelper.reportReward(wrapper.getAdInfo());
                        if (wrapper.getAdInteractionListener() != null) {
                            // The second argument is 2 when AdCacheStore.highRewardEnabled is set
                            // and 1 otherwise.
                            wrapper.getAdInteractionListener().onRewardVerify(true, AdCacheStore.highRewardEnabled ? 2 : 1, 0, "");
                        }
                    }
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdRewarded:" + s + " reward:" + windRewardInfo.isReward());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onRewardAdClosed(String s) {
                // The steps run in order: close report, show duration, the again dialog, refilling
                // video ads, then stopping the keyboard check. An exception in any step skips the
                // rest.
                try {
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdClosed:" + s);
                    AdCacheHelper.reportAdClose(wrapper.getAdInfo());
                    // The duration is milliseconds since onRewardAdPlayStart. For example, play
                    // start at 5000 and close at 35000 gives 30000.
                    AdCacheHelper.reportShowDuration(wrapper.getAdInfo(), System.currentTimeMillis() - playStartTime);
                    FeedDialogUtils.showAgainDialog(wrapper.getAdInteractionListener(), wrapper.getAdInfo());
                    BLogger.d("UAD_LOG", "Sigmob preloadUnionVideoAd slotId:" + slot.getSlotId());
                    // Closing an ad triggers a refill of video ads, so the next request can find a
                    // cached one.
                    SlotFetcher.preloadVideoAds(wrapper.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onRewardAdClicked(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdClicked:" + s);
                AdCacheHelper.reportAdClick(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }

                // Install tracking needs an AdInfo flagged as an app. It uses the AdInfo's package
                // name and is registered only on the first such click.
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp && !clicked) {
                    AdCacheHelper.reportClickBidding(wrapper.getAdInfo());
                    GdtHelper.addInstallListener(wrapper.getAdInfo().packageName, wrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String s) {
                try {
                    // Play errors are reported with code 60009 whether the request was buffered or
                    // not, unlike load errors.
                    AdCacheHelper.reportAdError(slot.getSlotId(), "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob播放激励视频广告失败placementId:" + s + " error:"
                            + windAdError.getErrorCode() + " :" + windAdError.getMessage());
                } catch (Exception ignored) {
                }
            }
        });

        // The Sigmob ad is stored before loadAd, since the load callback reads its eCPM through
        // the wrapper and the bidding notifiers call it later.
        wrapper.sigmobRewardAd = videoAd;
        videoAd.loadAd();
    }

    /**
     * Loads one Sigmob new-interstitial ad into a full-screen wrapper. It has the same guards and
     * delivery rules as the reward loader, except that there is no cache check. Reward eligibility
     * is decided locally on close, since this listener has no reward callback.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdLoadRequest request) {
        if (request == null) return;
        // The guard codes follow the reward loader: 60006 goes to the listener, and the report
        // carries 60001 only when the SDK is initialized but the slot is null.
        if (slot == null || !initialized) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求Sigmob全屏新插屏视频广告错误");
            }
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdCacheHelper.reportAdError(slot == null ? 0L : slot.getSlotId(), "smb", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "Sigmob请求全屏新插屏视频广告错误60006" + "unitId:" + (slot == null ? null : slot.getUnitId()) + " isBuff:" + request.isBuff, true);
            return;
        }

        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求全屏新插屏视频广告" + "unitId:" + slot.getUnitId() + " isBuff:" + request.isBuff);
        // With no cache check here, every request that passes the guard is reported and sent to
        // Sigmob.
        AdCacheHelper.reportAdRequest(slot, "smb", request.isBuff);

        // This wrapper type is also used for Sigmob splash ads. Which Sigmob field is set,
        // sigmobInterstitialAd here, tells the bidding notifiers which object to notify.
        final UnionFullScreenVideoAdImpl wrapper = new UnionFullScreenVideoAdImpl(null, "smb");

        WindNewInterstitialAdRequest windRequest = new WindNewInterstitialAdRequest(slot.getUnitId(), null, null);

        final WindNewInterstitialAd videoAd = new WindNewInterstitialAd(windRequest);
        videoAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {

            // Limits the click-bidding report and install listener to the first click on this ad.
            private boolean clicked;
            // Set on show and used on close to compute watch time.
            private long showTime = 0L;

            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdLoadSuccess:" + s);
                long slotId = slot.getSlotId();
                String unitId = slot.getUnitId();
                AdInfo adInfo = new AdInfo(slotId, unitId);
                adInfo.source = "smb";
                adInfo.adTypeCode = 3;
                adInfo.requestTag = request.requestTag;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();

                try {
                    // The price follows the reward loader. The bidding switch "2" takes the Sigmob
                    // eCPM in cents, for example "560" gives ecpm 560 and cpm "5.60". A parse
                    // failure leaves both fields unset.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(wrapper.sigmobInterstitialAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(wrapper.sigmobInterstitialAd.getEcpm()) / 100f).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "Sigmob全屏插屏cpm:" + e.getMessage());
                }
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                // Marks this AdInfo as a full-screen ad. The splash loader sets the same flag, and
                // unlike the reward path this one also copies the slot's online status.
                adInfo.fullScreenFlag = "1";
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();

                wrapper.setAdInfo(adInfo);
                AdCacheHelper.reportAdLoaded(adInfo);
                // Zeroed after the loaded report, so only that report carries the fetch cost.
                adInfo.fetchDuration = 0;
                if (!request.isBuff) AdCacheHelper.reportRealtimeFill(adInfo);
                BLogger.d("UAD_LOG", "Sigmob请求全屏视频广告成功", !request.isBuff);

                // Delivery matches the reward loader: a buffered request with a chain goes to the
                // chain, and anything else goes to the full-screen listener.
                if (request.isBuff && request.chain != null) {
                    request.chain.onResult(wrapper);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(wrapper);
                }

            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdPreLoadSuccess:" + s);
            }

            @Override
            public void onInterstitialAdPreLoadFail(String s) {
                BLogger.e("UAD_LOG", "Sigmob onInterstitialAdPreLoadFail:" + s);
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
                try {
                    if (!request.isBuff)
                        AdCacheHelper.reportAdError(slot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    else
                        new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());

                    // With a chain present, the full-screen listener is not told of the error;
                    // handleError decides whether the chain moves on.
                    if (request.chain != null) {
                        if (!request.chain.handleError(windAdError.getErrorCode(), windAdError.getMessage())) {
                            request.chain.loadNext("smb");
                        }
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdLoadError:" + s
                            + " error:" + windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onInterstitialAdShow(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdShow:" + s);
                // The watch-time start is taken before the show report, so the close duration
                // covers the whole display.
                showTime = System.currentTimeMillis();
                AdCacheHelper.reportAdShow(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onInterstitialAdShowError(WindAdError windAdError, String s) {
                try {
                    // Show errors are reported with code 60009 for buffered and direct requests
                    // alike.
                    AdCacheHelper.reportAdError(slot.getSlotId(), "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdShowError:" + s
                            + " error:" + windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onInterstitialAdClicked(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClicked:" + s);
                try {
                    AdCacheHelper.reportAdClick(wrapper.getAdInfo());
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    // The app check here reads isApp from the wrapper, while the other loaders
                    // read it from the AdInfo.
                    if (wrapper.getAdInfo() != null && wrapper.isApp() && !clicked) {
                        AdCacheHelper.reportClickBidding(wrapper.getAdInfo());
                        GdtHelper.addInstallListener(wrapper.getAdInfo().packageName, wrapper.getAdInfo());
                        clicked = true;
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClosed:" + s);
                // This listener gets no reward callback, so eligibility is computed locally from
                // watch time by AdCacheChecker. A close is also recorded as a play end.
                try {
                    // 播放时长
                    long watchTime = System.currentTimeMillis() - showTime;
                    // 上报事件
                    AdCacheHelper.reportAdClose(wrapper.getAdInfo());
                    AdCacheHelper.reportShowDuration(wrapper.getAdInfo(), watchTime);
                    // Every close is also reported as a completed video, since this listener has
                    // no separate play-end callback.
                    AdCacheHelper.reportVideoComplete(wrapper.getAdInfo());
                    // 是否奖励
                    boolean reward = AdCacheChecker.checkRewardEligible(wrapper.getAdInfo(), watchTime);
                    if (reward) {
                        AdCacheHelper.reportReward(wrapper.getAdInfo());
                    }
                    // 客户端回调
                    if (wrapper.getAdInteractionListener() != null) {
                        // The interaction listener hears completion, the reward decision and the
                        // close in that fixed order, after all reports have been sent.
                        wrapper.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "Sigmob isReward:" + reward);
                        wrapper.getAdInteractionListener().onRewardVerify(
                               reward, 0, "");
                        wrapper.getAdInteractionListener().onAdClose();
                    }
                    // 广告复投
                    SlotFetcher.preloadVideoAds(wrapper.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception ignored) {
                }
            }
        });

        wrapper.sigmobInterstitialAd = videoAd;
        videoAd.loadAd();
    }

    /**
     * Loads a Sigmob splash ad into a full-screen wrapper so it can go through the full-screen
     * listener and the chain. Unlike the reward and interstitial loaders it does not check
     * initialized, and a null slot gives code 60001.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final AdLoadRequest request) {
        if (request == null) return;
        if (slot == null) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60001, "请求Sigmob全屏开屏广告错误");
            }
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdCacheHelper.reportAdError(slot == null ? 0L : slot.getSlotId(), "smb", 60001, "");
            }

            BLogger.e("UAD_SPLASH_LOG", "请求Sigmob全屏开屏广告错误 60001", true);
            return;
        }

        // The prefix joins slot id and unit id, for example "123 unitId:u1", and is reused by
        // every log line of this ad.
        final String logTag = slot.getSlotId() + " unitId:" + slot.getUnitId();

        AdCacheHelper.reportAdRequest(slot, "smb", request.isBuff);
        BLogger.d("UAD_SPLASH_LOG", logTag + "请求Sigmob全屏开屏广告");

        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(slot.getUnitId(), null, null);
        splashAdRequest.setDisableAutoHideAd(true);
        // The fetch delay comes from the configured splash timeout and is cast to int for the
        // request.
        splashAdRequest.setFetchDelay((int) AdTool.getAdTool().getAdxManager().getSplashTimeout());

        // Once sigmobSplashAd is set, the bidding notifiers fall back to this splash object when
        // the wrapper has no interstitial.
        final UnionFullScreenVideoAdImpl wrapper = new UnionFullScreenVideoAdImpl(null, "smb");
        WindSplashAD splashAd = new WindSplashAD(splashAdRequest, new WindSplashADListener() {

            private boolean clicked;
            // Set on show and used on close for the shown duration.
            private long showTime = 0;

            @Override
            public void onSplashAdLoadSuccess(String s) {
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdLoadSuccess:" + s);
                // Unlike the reward and interstitial paths, the AdInfo comes from AdInfo.obtain,
                // and adTypeCode is not set here.
                AdInfo adInfo = AdInfo.obtain(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "smb";
                adInfo.requestTag = request.requestTag;
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(wrapper.sigmobSplashAd.getEcpm());
                        // The price follows the reward loader. The bidding switch "2" reads the
                        // Sigmob eCPM in cents, and any other value takes the slot cpm.
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(wrapper.sigmobSplashAd.getEcpm()) / 100f).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", "Sigmob开屏插屏cpm:" + e.getMessage());
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.fullScreenFlag = "1";
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();

                // Only the fetch cost is set here. Request count, retry count and the force flag
                // are not copied, unlike the reward and interstitial loaders.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                wrapper.setAdInfo(adInfo);

                AdCacheHelper.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!request.isBuff) AdCacheHelper.reportRealtimeFill(adInfo);
                BLogger.d("UAD_SPLASH_LOG", logTag + ("2".equals(adInfo.wfSwitch) ? "Sigmob请求bidding全屏开屏广告成功" : "Sigmob请求全屏开屏广告成功") + " cpm=" + adInfo.cpm);

                // A buffered request with a chain goes to the chain, and anything else goes to the
                // full-screen listener.
                if (request.isBuff && request.chain != null) {
                    request.chain.onResult(wrapper);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(wrapper);
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError windAdError, String s) {
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdLoadFail:" + s + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                // Load failures are reported with code 60007 only for direct requests.
                if (!request.isBuff)
                    AdCacheHelper.reportAdError(slot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                else new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());

                // The chain is not asked through handleError here. It moves on whenever it is not
                // finished, and only when it is missing or finished does the full-screen listener
                // get the error with a prefixed message.
                if (request.chain != null && !request.chain.isFinished()) {
                    request.chain.loadNext("smb");
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onError(windAdError.getErrorCode(), "请求Sigmob全屏开屏广告失败 " + windAdError.getMessage());
                }
            }

            @Override
            public void onSplashAdShow(String s) {
                // The timestamp is taken before the show report so the close duration covers the
                // whole display.
                showTime = System.currentTimeMillis();
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdShow:" + s);
                AdCacheHelper.reportAdShow(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String s) {
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdShowError:" + s + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                // Show errors are reported with code 60009 only for direct requests, unlike the
                // interstitial path, which reports them always.
                if (!request.isBuff)
                    AdCacheHelper.reportAdError(slot, "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                else new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onSplashAdSkip(String s) {
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdSkip:" + s);
                // A skip is reported and then handled as a finished view. The listener gets
                // onSkippedVideo and a positive reward verify.
                AdCacheHelper.reportAdSkip(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onSkippedVideo();
                    wrapper.getAdInteractionListener().onRewardVerify(
                            true, 0, "");
                }
                // When a render listener is set, it gets onRenderFail on both skip and close, with
                // the same message.
                if (wrapper.renderListener != null) {
                    wrapper.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdSkip preloadUnionVideoAd");
                // Skipping also refills video ads, the same as a close.
                SlotFetcher.preloadVideoAds(wrapper.getAdInfo());
            }

            @Override
            public void onSplashAdClick(String s) {
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdClick:" + s);
                AdCacheHelper.reportAdClick(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }

                // Install tracking is registered on the first click only, and only for app ads
                // with an AdInfo.
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp && !clicked) {
                    AdCacheHelper.reportClickBidding(wrapper.getAdInfo());
                    GdtHelper.addInstallListener(wrapper.getAdInfo().packageName, wrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onSplashAdClose(String s) {
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdClose:" + s);
                // 上报事件追踪
                AdCacheHelper.reportAdClose(wrapper.getAdInfo());
                AdCacheHelper.reportShowDuration(wrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdClose();
                    wrapper.getAdInteractionListener().onRewardVerify(
                            true, 0, "");
                }
                if (wrapper.renderListener != null) {
                    wrapper.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdClose preloadUnionVideoAd");
                // The refill of video ads runs on every close.
                SlotFetcher.preloadVideoAds(wrapper.getAdInfo());
            }
        });

        wrapper.sigmobSplashAd = splashAd;
        splashAd.loadAd();
    }

    /**
     * Shows a loaded Sigmob splash ad in the container only when Sigmob reports it ready.
     * Otherwise it reports a show failure with no AdInfo, and no listener is told.
     */
    public static void showSplashAd(WindSplashAD splashAd, final ViewGroup container) {
        if (splashAd != null && splashAd.isReady()) {
            splashAd.show(container);
        } else {
            AdCacheHelper.reportShowFail(null, "smb");
        }
    }

    /**
     * 初始化sigmob SDK
     *
     * @param context 上下文
     * @param ids     广告平台id，使用appid&appkey初始化
     */
    public static void initSdk(final Context context, final String ids) {
        // The whole setup runs inside one try. Any exception, including from the Sigmob calls, is
        // reported as an init failure with an empty message when the exception has none.
        try {
            // initialized turns true only in the async success callback, so a second call made
            // before that callback arrives also proceeds to init.
            if (TextUtils.isEmpty(ids) || initialized) {
                return;
            }
            // The ids string must split into exactly two parts. For example, "a&b" gives app id
            // "a" and key "b". "a&b&c" has three parts and returns. "a&" splits to one part,
            // because Java drops trailing empty strings, and returns. "&b" has two parts but an
            // empty app id, so it returns at the next check.
            final String[] sigmobIds = ids.split("&");
            if (sigmobIds == null || sigmobIds.length != 2) {
                return;
            }
            String mSigmobAppId = sigmobIds[0];
            String mSigmobAppKey = sigmobIds[1];
            if (TextUtils.isEmpty(mSigmobAppId) || TextUtils.isEmpty(mSigmobAppKey)) {
                return;
            }

            // One flag, true unless permissions are forbidden by the ADX manager, drives the
            // sensor status and every can-use answer of the controller below.
            boolean isCanUse = !AdTool.getAdTool().getAdxManager().isForbidPerm();
            WindAds windAds = WindAds.sharedAds();
            windAds.setSensorStatus(isCanUse);
            WindAdOptions options = new WindAdOptions(mSigmobAppId, mSigmobAppKey);

            // The controller answers Sigmob's device-data queries. The permission answers all
            // follow isCanUse, location and SIM operator data are always null, and device ids come
            // from GlobalConfig.
            options.setCustomController(new WindCustomController() {


                @Override
                public boolean isCanUsePhoneState() {
                    return isCanUse;
                }

                @Override
                public boolean isCanUseSimOperator() {
                    return isCanUse;
                }

                @Override
                public boolean isCanUseLocation() {
                    return isCanUse;
                }

                @Override
                public boolean isCanUseAppList() {
                    return isCanUse;
                }


                @Override
                public Location getLocation() {
                    return null;
                }

                // The IMEI getter returns the GlobalConfig value independently of isCanUse. Only
                // the can-use methods reflect the permission flag.
                @Override
                public String getDevImei() {
                    return GlobalConfig.getImei();
                }


                @Override
                public String getDevSimOperatorCode() {
                    return null;
                }

                @Override
                public String getDevSimOperatorName() {
                    return null;
                }


                @Override
                public boolean isCanUseAndroidId() {
                    return isCanUse;
                }

                @Override
                public String getAndroidId() {
                    // Like the IMEI getter, this returns the GlobalConfig value without consulting
                    // isCanUse.
                    return GlobalConfig.getAndroidId();
                }

                @Override
                public boolean isCanUseOaid() {
                    return isCanUse;
                }


                @Override
                public String getDevOaid() {
                    return GlobalConfig.getOAID();
                }

                @Override
                public List<PackageInfo> getInstallPackageInfoList() {
                    // Package names from InstalledPackageUtils are resolved one by one. An
                    // exception on any name ends the loop, and the list collected so far is
                    // returned. For example, if the third lookup throws, only the first two are
                    // returned.
                    List<PackageInfo> mPackageInfoList = new ArrayList<PackageInfo>();
                    try {
                        for (String currentPackageName : InstalledPackageUtils
                                .getInstance().getInstalledPackages(context)) {
                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(currentPackageName, 0);
                            mPackageInfoList.add(packageInfo);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    return mPackageInfoList;
                }

            });


            // init and start are both issued in this call. Only the init success callback sets
            // initialized, and both outcomes are reported as an SDK init event.
            windAds.init(context, options, new OnInitializationListener() {
                @Override
                public void onInitializationSuccess() {
                    initialized = true;
                    AdCacheHelper.reportSdkInit("smb", 1, "");
                    BLogger.d("UAD_LOG", "Sigmob初始化成功");
                }

                @Override
                public void onInitializationFail(String errorMsg) {
                    // A failure leaves initialized false, so a later initSdk call will try again.
                    AdCacheHelper.reportSdkInit("smb", 0, errorMsg);
                    BLogger.d("UAD_LOG", "Sigmob初始化失败");
                }
            });

            // start is issued right after init without waiting for the init callback. Its outcome
            // is reported through the same reportSdkInit channel, with a prefixed message.
            windAds.start(new OnStartListener() {
                @Override
                public void onStartSuccess() {
                    AdCacheHelper.reportSdkInit("smb", 1, "Sigmob启动成功");
                    BLogger.d("UAD_LOG", "Sigmob启动成功");
                }

                @Override
                public void onStartFail(String errorMsg) {
                    AdCacheHelper.reportSdkInit("smb", 0, "Sigmob启动失败" + errorMsg);
                    BLogger.d("UAD_LOG", "Sigmob启动失败");
                }
            });
        } catch (Exception e) {
            AdCacheHelper.reportSdkInit("smb", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "Sigmob初始化失败:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Loads a Sigmob splash ad into a SplashAdWrapper for a caller that passes its own listener,
     * chain, tag and timeout. A load success always goes to adListener, even when a chain is
     * given. The chain is used only on load failure, and isBuff only decides whether errors are
     * reported.
     */
    public static void loadSplashAdWithListener(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener adListener, final AdLoadChain chain, String requestTag, long timeout, final boolean isBuff) {

        // A null slot gives code 60001 to the listener and, for direct requests, a report with
        // slot id 0.
        if (slot == null) {
            if (adListener != null) {
                adListener.onError(60001, "请求Sigmob开屏广告错误");
            }
            if (isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdCacheHelper.reportAdError(slot == null ? 0L : slot.getSlotId(), "smb", 60001, "");
            }

            BLogger.e("UAD_LOG", "请求Sigmob开屏广告错误 60001", true);
            return;
        }

        final String logTag = slot.getSlotId() + " unitId:" + slot.getUnitId();

        // This path reports a request start rather than the ad-request event used by the other
        // loaders.
        AdCacheHelper.reportRequestStart(slot, "smb");
        BLogger.d("UAD_LOG", logTag + " Sigmob请求开屏广告");

        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(slot.getUnitId(), null, null);
        splashAdRequest.setDisableAutoHideAd(true);
        // The caller's timeout is used directly as the fetch delay, cast to int.
        splashAdRequest.setFetchDelay((int) timeout);
        final SplashAdWrapper wrapper = new SplashAdWrapper("smb");
        WindSplashAD splashAd = new WindSplashAD(splashAdRequest, new WindSplashADListener() {

            // Limits the click-bidding report and install listener to the first click on this ad.
            private boolean clicked;

            @Override
            public void onSplashAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdLoadSuccess:" + s);
                // The AdInfo carries the caller's tag rather than one from a request object.
                // Unlike the other splash path, it sets no full-screen flag.
                AdInfo adInfo = AdInfo.obtain(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "smb";
                adInfo.requestTag = requestTag;
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(wrapper.splashAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(wrapper.splashAd.getEcpm()) / 100f).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "Sigmob开屏插屏cpm:" + e.getMessage());
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();

                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                wrapper.setAdInfo(adInfo);

                // Only the loaded event is reported here. There is no realtime-fill report, and
                // the fetch cost is cleared right after.
                AdCacheHelper.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                // Success goes straight to the caller's listener; the chain is not used on
                // success.
                if (adListener != null)
                    adListener.onLoad(wrapper);
                BLogger.d("UAD_SPLASH_LOG", logTag + ("2".equals(adInfo.wfSwitch) ? "Sigmob请求bidding全屏开屏广告成功" : "Sigmob请求全屏开屏广告成功") + " cpm=" + adInfo.cpm);
            }

            @Override
            public void onSplashAdLoadFail(WindAdError windAdError, String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdLoadFail:" + s + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                if (!isBuff)
                    AdCacheHelper.reportAdError(slot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                else new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());

                // On failure, an unfinished chain moves on with loadNext. Only when the chain is
                // missing or finished does the caller's listener get the error.
                if (chain != null && !chain.isFinished()) {
                    chain.loadNext("smb");
                } else if (adListener != null) {
                    adListener.onError(windAdError.getErrorCode(), "请求Sigmob开屏广告失败 " + windAdError.getMessage());
                }
            }

            @Override
            public void onSplashAdShow(String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdShow:" + s);
                AdCacheHelper.reportAdShow(wrapper.getAdInfo());
                if (wrapper.getInteractionListener() != null) {
                    // The interaction callbacks on this wrapper take an argument, and null is
                    // passed for it.
                    wrapper.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdShowError:" + s + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                // Show errors are reported with code 60009 only for direct requests. They reach
                // the caller through the same onError used for load errors.
                if (!isBuff)
                    AdCacheHelper.reportAdError(slot, "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                else new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                if (adListener != null) {
                    adListener.onError(windAdError.getErrorCode(), "Sigmob开屏广告展示失败 " + windAdError.getMessage());
                }
            }

            @Override
            public void onSplashAdSkip(String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdSkip:" + s);
                // A skip is reported and forwarded as onAdSkip only. This path neither refills
                // video ads nor sends a reward verify.
                AdCacheHelper.reportAdSkip(wrapper.getAdInfo());
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onSplashAdClick(String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdClick:" + s);
                AdCacheHelper.reportAdClick(wrapper.getAdInfo());
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdClick(null);
                }
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp && !clicked) {
                    AdCacheHelper.reportClickBidding(wrapper.getAdInfo());
                    GdtHelper.addInstallListener(wrapper.getAdInfo().packageName, wrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onSplashAdClose(String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdClose:" + s);
                // Close is reported as a splash dismissal and forwarded as onAdTimeOver. No show
                // duration is reported on this path.
                AdCacheHelper.reportSplashDismiss(wrapper.getAdInfo());
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdTimeOver();
                }
            }
        });
        // The Sigmob ad is stored before loadAd because the load callback reads its eCPM through
        // wrapper.splashAd.
        wrapper.splashAd = splashAd;
        splashAd.loadAd();
    }


    /**
     * Tells Sigmob that its ad won a bid, branching on the winner's type. AUCTION_PRICE is the
     * winner's own eCPM in cents. HIGHEST_LOSS_PRICE is the best losing price in cents, derived
     * from the loser or from configured averages. Any exception, including a failed cast or parse,
     * ends the call with a bidding-error report.
     */
    public static void sendWinNotification(long winSlotId, Object winObj, Object lossObj) {
        try {
            if (winObj instanceof UnionRewardVideoAd) {
                if (winObj != null && ((UnionRewardVideoAd) winObj).getAdInfo() != null) {
                    UnionRewardVideoAd wRewardAd = (UnionRewardVideoAd) winObj;
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification ecpm:" + wRewardAd.getAdInfo().ecpm);

                    double price;
                    // The loser's price is used only when the loser is also a reward ad with an
                    // AdInfo. Otherwise the winning slot's average cpm is used.
                    if (lossObj != null && lossObj instanceof UnionRewardVideoAd
                            && ((UnionRewardVideoAd) lossObj).getAdInfo() != null) {
                        UnionRewardVideoAd lRewardAd = (UnionRewardVideoAd) lossObj;
                        // A loser cpm of exactly "1" is replaced by the lowest configured cpm for
                        // the loser's slotId before converting to cents.
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(lRewardAd.getAdInfo().slotId);
                        double cpm = Double.parseDouble(
                                "1".equals(lRewardAd.getAdInfo().cpm)
                                        ? String.valueOf(lowestCpm)
                                        : lRewardAd.getAdInfo().cpm);
                        // Cpm strings are in yuan and the notice takes cents. For example, a loser
                        // cpm "3.5" gives 350.0.
                        price = cpm * 100;
                        BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification reportPrice:" + price);
                        // 胜出，上报竞败方
                        BiddingReportData reportData = BiddingHelper.buildWinReportData("smb", wRewardAd, lRewardAd);
                        // When BiddingHelper supplies a source, its report cpm overrides the
                        // price. It is also written back to the loser in yuan, so 4.2 becomes
                        // 420.0 cents and reportCpm "4.2".
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            price = reportData.getReportCpm() * 100;
                            lRewardAd.getAdInfo().reportCpm = price / 100 + "";
                            lRewardAd.getAdInfo().reportSource = reportData.getSource();
                            BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification price:" + price, true);
                        }
                    } else {
                        // With no usable loser, the price is the winning slot's average cpm in
                        // cents. For example, 1.8 gives 180.0.
                        price = AdTool.getAdTool().getAdxManager().getAvgCpm(winSlotId) * 100;
                    }

                    Map<String, Object> extra = new HashMap<>();
                    extra.put("AUCTION_PRICE", wRewardAd.getAdInfo().ecpm);//eCPM 单位分
                    extra.put("HIGHEST_LOSS_PRICE", price);//最高竞败方出价，单位分

                    // The cast requires winObj to be a RewardVideoAdWrapper. Any other
                    // implementation throws ClassCastException, which the outer catch turns into a
                    // bidding-error report.
                    if (((RewardVideoAdWrapper) winObj).sigmobRewardAd != null) {
                        ((RewardVideoAdWrapper) winObj).sigmobRewardAd.sendWinNotificationWithInfo(extra);
                    }
                    // The win is reported with the winner's AdInfo whether or not a Sigmob object
                    // was present to notify.
                    AdCacheHelper.reportBiddingResult("smb", winSlotId, wRewardAd.getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (winObj instanceof UnionFullScreenVideoAd) {
                if (winObj != null && ((UnionFullScreenVideoAd) winObj).getAdInfo() != null) {
                    UnionFullScreenVideoAd wFullAd = (UnionFullScreenVideoAd) winObj;
                    // The price starts at the highest reward cpm across all slots, in cents. A
                    // loser's cpm replaces it even when lower.
                    double price = AdCacheManager.getMaxRewardCpmAllSlots() * 100;
                    if (lossObj != null && lossObj instanceof UnionFullScreenVideoAd
                            && ((UnionFullScreenVideoAd) lossObj).getAdInfo() != null) {
                        price = Double.parseDouble(((UnionFullScreenVideoAd) lossObj).getAdInfo().cpm) * 100;
                        BLogger.d("UAD_LOG", "Sigmob full sendWinNotification price:" + price);
                    }
                    // A non-positive price falls back to the winning slot's average cpm. For
                    // example, a loser cpm "0" gives 0, and an average of 1.5 then gives 150.0.
                    if (price <= 0d) {
                        price = AdTool.getAdTool().getAdxManager().getAvgCpm(winSlotId) * 100;
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification price2:" + price);
                    }

                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification ecpm:" + wFullAd.getAdInfo().ecpm, true);
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("AUCTION_PRICE", wFullAd.getAdInfo().ecpm);//eCPM 单位分
                    extra.put("HIGHEST_LOSS_PRICE", price);//最高竞败方出价，单位分

                    // The full-screen wrapper holds either an interstitial or a splash ad, so the
                    // interstitial is tried first and the splash second.
                    if (((UnionFullScreenVideoAdImpl) winObj).sigmobInterstitialAd != null) {
                        ((UnionFullScreenVideoAdImpl) winObj).sigmobInterstitialAd.sendWinNotificationWithInfo(extra);
                    } else if (((UnionFullScreenVideoAdImpl) winObj).sigmobSplashAd != null) {
                        ((UnionFullScreenVideoAdImpl) winObj).sigmobSplashAd.sendWinNotificationWithInfo(extra);
                    }

                    AdCacheHelper.reportBiddingResult("smb", winSlotId, wFullAd.getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (winObj instanceof UnionSplashAd && winObj != null && ((UnionSplashAd) winObj).getAdInfo() != null) {
                UnionSplashAd wSplashAd = (UnionSplashAd) winObj;
                double price = AdCacheManager.getMaxRewardCpmAllSlots() * 100;
                if (lossObj != null && lossObj instanceof UnionSplashAd
                        && ((UnionSplashAd) lossObj).getAdInfo() != null) {
                    price = Double.parseDouble(((UnionSplashAd) lossObj).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price:" + price);
                }
                if (price <= 0d) {
                    price = AdTool.getAdTool().getAdxManager().getAvgCpm(winSlotId) * 100;
                    BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price2:" + price);
                }

                BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification ecpm:" + wSplashAd.getAdInfo().ecpm, true);
                Map<String, Object> extra = new HashMap<>();
                extra.put("AUCTION_PRICE", wSplashAd.getAdInfo().ecpm);//eCPM 单位分
                extra.put("HIGHEST_LOSS_PRICE", price);//最高竞败方出价，单位分

                if (((SplashAdWrapper) winObj).splashAd != null) {
                    ((SplashAdWrapper) winObj).splashAd.sendWinNotificationWithInfo(extra);
                }

                AdCacheHelper.reportBiddingResult("smb", winSlotId, wSplashAd.getAdInfo(), lossObj, "third_bidding_win");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendWinNotification error:" + e.getMessage());
            AdCacheHelper.reportBiddingError("smb", winSlotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells Sigmob that its ad lost a bid, branching on whichever of the two objects is of a known
     * type. AUCTION_PRICE is the winning price in cents and LOSS_REASON is always the low-price
     * code. ADN_ID maps the winner's source string to a fixed code. Any exception ends the call
     * with a bidding-error report.
     */
    public static void sendLossNotification(long lossSlotId, Object winObj, Object lossObj) {
        try {

            // This branch is entered when either object is a reward ad. It then casts both, so a
            // winner of another type throws, and that exception is caught below.
            if (winObj instanceof UnionRewardVideoAd || lossObj instanceof UnionRewardVideoAd) {
                if (winObj != null && ((UnionRewardVideoAd) winObj).getAdInfo() != null) {
                    UnionRewardVideoAd wRewardAd = (UnionRewardVideoAd) winObj;
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification ecpm:" + wRewardAd.getAdInfo().ecpm, true);

                    // A winner cpm of exactly "1" is replaced by the lowest configured cpm for the
                    // winner's slotId. For example, "2.8" gives 280.0 cents.
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(wRewardAd.getAdInfo().slotId);
                    String cpm = "1".equals(wRewardAd.getAdInfo().cpm) ? String.valueOf(lowestCpm) : wRewardAd.getAdInfo().cpm;
                    // The winner's cpm, in yuan, is turned into cents. For example, "2.8" gives
                    // 280.0.
                    double price = Double.parseDouble(cpm) * 100;

                    UnionRewardVideoAd lRewardAd = (UnionRewardVideoAd) lossObj;
                    BiddingReportData reportData = BiddingHelper.buildLossReportData("smb", wRewardAd, lRewardAd);
                    // When BiddingHelper supplies a source, its report cpm overrides the price and
                    // is written back to the loser in yuan. For example, 3.6 becomes 360.0 cents
                    // and reportCpm "3.6".
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        price = reportData.getReportCpm() * 100;
                        lRewardAd.getAdInfo().reportCpm = price / 100 + "";
                        lRewardAd.getAdInfo().reportSource = reportData.getSource();
                    }

                    Map<String, Object> extra = new HashMap<>();
                    // Here AUCTION_PRICE is the winner's price, while in the win notice it is this
                    // ad's own eCPM.
                    extra.put("AUCTION_PRICE", price);//eCPM 单位分
                    extra.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    // 胜出方的广告平台编号
                    String ADN;
                    if ("smb".equals(wRewardAd.getAdInfo().source)) {
                        ADN = "1";
                    } else if ("tt".equals(wRewardAd.getAdInfo().source)) {
                        ADN = "2";
                    } else if ("ks".equals(wRewardAd.getAdInfo().source)) {
                        ADN = "4";
                    } else if ("ssp".equals(wRewardAd.getAdInfo().source)) {
                        ADN = "5";
                    } else {
                        ADN = "10001";
                    }
                    extra.put("ADN_ID", ADN);

                    if (((RewardVideoAdWrapper) lossObj).sigmobRewardAd != null) {
                        ((RewardVideoAdWrapper) lossObj).sigmobRewardAd.sendLossNotificationWithInfo(extra);
                    }
                    AdCacheHelper.reportBiddingResult("smb", lossSlotId, wRewardAd.getAdInfo(), lossObj, "third_bidding_loss");
                    // The return keeps the no-winner branch below from also running.
                    return;
                }
                // With no winner, the price is the losing slot's average cpm in cents, ADN_ID is
                // "10001", and the result is reported with no winner AdInfo.
                if (winObj == null && lossObj != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(lossSlotId);
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification avgCpm:" + avgCpm, true);
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("AUCTION_PRICE", avgCpm * 100);//eCPM 单位分
                    extra.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    extra.put("ADN_ID", "10001");
                    if (((RewardVideoAdWrapper) lossObj).sigmobRewardAd != null) {
                        ((RewardVideoAdWrapper) lossObj).sigmobRewardAd.sendLossNotificationWithInfo(extra);
                    }
                    AdCacheHelper.reportBiddingResult("smb", lossSlotId, null, lossObj, "third_bidding_loss");
                }

            } else if (winObj instanceof UnionFullScreenVideoAd || lossObj instanceof UnionFullScreenVideoAd) {
                // The price starts at the highest reward cpm across all slots and is raised to the
                // winner's cpm when that is higher, so it is the larger of the two. For example, a
                // max of 2.0 and a winner at "3.1" give 310.0, while a winner at "1.5" leaves
                // 200.0.
                double price = AdCacheManager.getMaxRewardCpmAllSlots() * 100;
                AdInfo adInfo = null;
                // "1" stands for a Sigmob winner and is kept when the source is "smb". With no
                // winner, ADN_ID is sent as an empty string.
                String ADN = "1";
                if (winObj != null && ((UnionFullScreenVideoAd) winObj).getAdInfo() != null) {
                    UnionFullScreenVideoAd wFullAd = (UnionFullScreenVideoAd) winObj;
                    adInfo = wFullAd.getAdInfo();
                    if (price < Double.parseDouble(adInfo.cpm) * 100) {
                        price = Double.parseDouble(adInfo.cpm) * 100;
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice:" + price);
                    }
                    if (!"smb".equals(wFullAd.getAdInfo().source)) {
                        if ("tt".equals(wFullAd.getAdInfo().source)) {
                            ADN = "2";
                        } else if ("ks".equals(wFullAd.getAdInfo().source)) {
                            ADN = "4";
                        } else if ("ssp".equals(wFullAd.getAdInfo().source)) {
                            ADN = "5";
                        } else {
                            ADN = "10001";
                        }
                    }
                } else {
                    ADN = "";
                }
                // A non-positive price falls back to the losing slot's average cpm in cents.
                if (price <= 0d) {
                    price = AdTool.getAdTool().getAdxManager().getAvgCpm(lossSlotId) * 100;
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice2:" + price);
                }
                Map<String, Object> extra = new HashMap<>();
                extra.put("AUCTION_PRICE", price);//eCPM 单位分
                extra.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                extra.put("ADN_ID", ADN);

                // The losing wrapper holds either an interstitial or a splash ad, so the
                // interstitial is tried first.
                if (((UnionFullScreenVideoAdImpl) lossObj).sigmobInterstitialAd != null) {
                    ((UnionFullScreenVideoAdImpl) lossObj).sigmobInterstitialAd.sendLossNotificationWithInfo(extra);
                } else if (((UnionFullScreenVideoAdImpl) lossObj).sigmobSplashAd != null) {
                    ((UnionFullScreenVideoAdImpl) lossObj).sigmobSplashAd.sendLossNotificationWithInfo(extra);
                }
                // With no winner, a stand-alone AdInfo carries the final price back in yuan for
                // the report. For example, 250.0 becomes "2.5".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = price / 100 + "";
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification adInfo null");
                }

                AdCacheHelper.reportBiddingResult("smb", lossSlotId, adInfo, lossObj, "third_bidding_loss");
            } else if (winObj instanceof UnionSplashAd || lossObj instanceof UnionSplashAd) {
                // Splash losses take the same price and ADN steps as full-screen losses and need
                // lossObj to be a SplashAdWrapper.
                double price = AdCacheManager.getMaxRewardCpmAllSlots() * 100;
                AdInfo adInfo = null;
                String ADN = "1";
                if (winObj != null && ((UnionSplashAd) winObj).getAdInfo() != null) {
                    UnionSplashAd wSplashAd = (UnionSplashAd) winObj;
                    adInfo = wSplashAd.getAdInfo();
                    if (price < Double.parseDouble(adInfo.cpm) * 100) {
                        price = Double.parseDouble(adInfo.cpm) * 100;
                        BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice:" + price);
                    }
                    if (!"smb".equals(wSplashAd.getAdInfo().source)) {
                        if ("tt".equals(wSplashAd.getAdInfo().source)) {
                            ADN = "2";
                        } else if ("ks".equals(wSplashAd.getAdInfo().source)) {
                            ADN = "4";
                        } else if ("ssp".equals(wSplashAd.getAdInfo().source)) {
                            ADN = "5";
                        } else {
                            ADN = "10001";
                        }
                    }
                } else {
                    ADN = "";
                }
                if (price <= 0d) {
                    price = AdTool.getAdTool().getAdxManager().getAvgCpm(lossSlotId) * 100;
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice2:" + price);
                }
                Map<String, Object> extra = new HashMap<>();
                extra.put("AUCTION_PRICE", price);//eCPM 单位分
                extra.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                extra.put("ADN_ID", ADN);

                if (((SplashAdWrapper) lossObj).splashAd != null) {
                    ((SplashAdWrapper) lossObj).splashAd.sendLossNotificationWithInfo(extra);
                }
                // As in the full-screen branch, a missing winner is replaced by an AdInfo holding
                // only the price in yuan.
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = price / 100 + "";
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification adInfo null");
                }

                AdCacheHelper.reportBiddingResult("smb", lossSlotId, adInfo, lossObj, "third_bidding_loss");
            }

        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendLossNotification error:" + e.getMessage());
            AdCacheHelper.reportBiddingError("smb", lossSlotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }


}
