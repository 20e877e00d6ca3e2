/*
 * Wraps one draw-style video ad behind UnionDrawVideoAd: a TT feed or express ad, a KS ad, a GDT
 * ad or an ADX LiquidDrawVideoAd. The constructor that was called fixes source and the single ad
 * object that is set, and every getter and lifecycle method branches on that pair.
 * setInteractionListener is the step that builds or renders the view; for TT feed and GDT,
 * getDrawView returns null until it has run, and render animates views it built. Network
 * callbacks, many of them small helper classes in this package, forward to the stored interaction
 * and video listeners and report show, click, completion, duration and errors through
 * AdCacheHelper. A static CountDownTimer shared by all instances shows the remaining seconds on
 * scene 1 layouts.
 */
package com.lannevel.union.sdk.banner2;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class DrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Static, so one timer is shared by every instance and by the KS and TT feed listeners.
     * Whoever starts a new countdown first cancels the previous one, whichever ad started it.
     */
    static CountDownTimer countDownTimer;
    /**
     * Selects the layout. For TT feed, 1, 2 and 3 pick the listitem_tt layout and any other value
     * picks the detail-card layout. For GDT, 0 picks the detail card. In both, 1 adds the
     * countdown and 3 hides the info container until exposure.
     */
    int scene;
    private TTDrawFeedAd ttDrawFeedAd;
    private NativeUnifiedADData gdtAdData;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawAd;
    /**
     * Holds "tt", "ks", "adx" or "gdt" as set by the constructor. Every branch matches it
     * case-insensitively together with a non-null ad object.
     */
    private String source;
    DrawVideoAdViewHolder viewHolder;
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    KSDrawVideoAdViewHolder ksViewHolder;
    TTDrawVideoAdViewHolder ttViewHolder;
    AdInfo adInfo;
    private View drawView;
    InteractionListener interactionListener;
    VideoListener videoListener;
    /**
     * Remaining countdown in ms. It is loaded from adInfo.videoDuration when a scene 1 video
     * starts and reduced by 1000 on each tick, so a resume restarts the timer from what is left;
     * for example, 15000 becomes 12000 after three ticks.
     */
    long videoDurationMs;
    CustomItemClickListener customItemClickListener;
    private Animator detailAnimator;
    /**
     * Creation time in wall-clock ms; getCacheTime and isValid measure the ad's age from it.
     */
    private long createTime = 0;
    UnionAdSlot adSlot;
    /**
     * Wall-clock ms of the latest start or resume. Pause handlers report now minus this value as
     * show duration and then reset it to 0.
     */
    long playStartTime = 0;

    /**
     * TT feed constructor, the only one that reads scene from adSlot, so adSlot must not be null
     * here.
     */
    public DrawVideoAdImpl(TTDrawFeedAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttDrawFeedAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * The TT express and ADX constructors leave scene at 0; neither the express nor the ADX path
     * reads it.
     */
    public DrawVideoAdImpl(TTNativeExpressAd ttNativeExpressAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttExpressAd = ttNativeExpressAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * The KS and GDT constructors take scene as an explicit argument instead of from adSlot.
     */
    public DrawVideoAdImpl(KsDrawAd ad, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "ks";
        this.ksDrawAd = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public DrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "adx";
        this.adxDrawAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public DrawVideoAdImpl(NativeUnifiedADData ad, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "gdt";
        this.gdtAdData = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Converts dip to pixels, rounding to the nearest pixel: 28 dip at density 3.0 gives 28*3+0.5
     * = 84.5, which the cast truncates to 84.
     */
    private static int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Builds the GDT view. It inflates the GDT layout, fills it according to scene, binds
     * clickable and creative views, binds the video player for ad pattern type 2, and installs an
     * event listener that reports exposure and clicks and keeps the action label in step with the
     * app status. It returns null only when no ad is given.
     */
    private View createGdtView(final NativeUnifiedADData gdtAdData) {
        if (gdtAdData == null) {
            return null;
        }
        // The layout is inflated with the SDK tool's context and no parent view.
        final Context context = AdUnionTool.getAdTool().getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(view);
        try {
            // Scene 3 starts with the info container hidden; onADExposed reveals it after a delay.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                // The time label is shown only when a positive duration is known, since the
                // countdown started in onVideoStart needs that duration.
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(gdtAdData.getTitle());
            }

            final List<View> clickableViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            // Scene 0 uses the detail card. The app name comes from getAppMiitInfo, the
            // description comes from the ad title, the icon is a creative view, and only the
            // card's action text is clickable.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                // 广告标题
                String title = gdtAdData.getAppMiitInfo() != null ? gdtAdData.getAppMiitInfo().getAppName() : "";
                // An empty name from the SDK falls back to adInfo.appName when adInfo exists.
                if (TextUtils.isEmpty(title) && adInfo != null) {
                    title = adInfo.appName;
                }
                gdtViewHolder.tv_app_name.setText(title);

                // 广告描述
                gdtViewHolder.tv_app_desc.setText(gdtAdData.getTitle());

                gdtViewHolder.tv_video_ad_action.setText(gdtAdData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickableViews.add(gdtViewHolder.tv_video_ad_action);

                Glide.with(context).load(gdtAdData.getIconUrl()).into(gdtViewHolder.iv_app_icon);

                // On this layout, closing only hides the card, with no slide animation.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                // Other scenes use the title and action bars. The ad's icon URL is copied into
                // adInfo, which is handed to the download dialog below.
                gdtViewHolder.ad_title.setText(gdtAdData.getTitle());
                gdtViewHolder.ad_action.setText(gdtAdData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                adInfo.iconUrl = gdtAdData.getIconUrl();
                // For app ads, the title opens a confirmation dialog instead of being a creative
                // view. Choosing download clicks layoutAction, which is registered as clickable,
                // so the action goes through the view bound to the GDT SDK.
                if (gdtAdData.isAppAd()) {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog downloadDialog = UnionSDKDialog.createDownloadConfirmDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            // The title tap is reported with the ad pattern type whether or not
                            // the dialog can be shown.
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(gdtAdData.getAdPatternType());
                            }
                            // The dialog is shown only while the current activity exists and is
                            // neither destroyed nor finishing; otherwise it is created and
                            // dropped.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                downloadDialog.show();
                            }
                        }
                    });
                } else {
                    creativeViews.add(gdtViewHolder.layoutTitle);
                }
                clickableViews.add(gdtViewHolder.layoutAction);
            }
            // Any exception thrown while filling or binding the views is swallowed by the empty
            // catch. The media and event listeners below are still set.
            gdtAdData.bindAdToView(context, gdtViewHolder.layout_container_ad
                    , null, clickableViews, creativeViews);
        } catch (Exception e) {
        }
        // The video player and its callbacks are bound only for ad pattern type 2. With any other
        // type, this method sets up no video callbacks, countdown or duration reports.
        if (gdtAdData.getAdPatternType() == 2) {
            VideoOption.Builder builder = new VideoOption.Builder();
            // Uses autoplay policy 1, keeps sound on in the feed, mutes the detail page and hides
            // the progress bar.
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            gdtAdData.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    // The countdown runs only in scene 1 with a known duration. Any running timer,
                    // possibly another ad's, is cancelled first so that only one timer updates a
                    // label.
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        videoDurationMs = adInfo.videoDuration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        // Ticks every second. Each tick shows the whole seconds left (14500 ms
                        // left shows 14s) and subtracts 1000 from videoDurationMs for a later
                        // resume.
                        countDownTimer = new CountDownTimer(videoDurationMs, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    long timeMills = millisUntilFinished;
                                    videoDurationMs = videoDurationMs - 1000;
                                    // This branch keeps the label from ever showing a negative
                                    // value.
                                    if (timeMills < 0) {
                                        gdtViewHolder.ad_video_time.setText("0" + "s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((timeMills / 1000 + "") + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports milliseconds since onVideoStart or onVideoResume, then zeroes the
                    // start time.
                    AdCacheHelper.reportShowDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    // The timer is cancelled but not nulled; onVideoResume replaces it with a
                    // fresh one.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    if (countDownTimer != null) {
                        //如果计时器不为空，启动倒计时，先取消当前倒计时
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // A new countdown starts only when time is left. videoDurationMs becomes
                    // positive only through the scene 1 start paths, so no other scene gets one.
                    if (videoDurationMs > 0) {
                        //创建倒计时：时长、间隔
                        countDownTimer = new CountDownTimer(videoDurationMs, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    long timeMills = millisUntilFinished;
                                    videoDurationMs = videoDurationMs - 1000;
                                    if (timeMills < 0) {
                                        gdtViewHolder.ad_video_time.setText("0" + "s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((timeMills / 1000 + "") + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(AdError error) {
                    if (videoListener != null) {
                        // The GDT error code is passed as both the error code and the extra code.
                        // The report joins code and message as "code:msg" under report code 60009,
                        // and it reads adInfo.slotId without a null check.
                        videoListener.onVideoError(error.getErrorCode(), error.getErrorCode());
                    }

                    AdCacheHelper.reportAdError(adInfo.slotId, "gdt", 60009, error.getErrorCode() + ":" + error.getErrorMsg());
                }

                @Override
                public void onVideoClicked() {
                }

                @Override
                public void onVideoCompleted() {
                    // Completion is reported before the video listener hears of it, and the label
                    // is set to 0s whatever the last tick showed.
                    AdCacheHelper.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0" + "s");
                    }
                }

                @Override
                public void onVideoStop() {
                }
            });
        }
        gdtAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // On exposure, notifies the listener, reports show and exposure, and asks
                // AdCacheStore to preload draw ads for the same slot.
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdCacheHelper.reportAdShow(adInfo);
                AdCacheHelper.reportExposure(adInfo);
                AdCacheStore.getInstance().preloadDrawAdWf(adSlot);

                // In scene 3, the hidden info container appears 3 s after exposure, plus the 500
                // ms that ShowLayoutRunnable adds.
                RelativeLayout adInfoContainer = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                if (adInfoContainer != null) {
                    try {
                        if (scene == 3) {
                            adInfoContainer.postDelayed(new ShowLayoutRunnable(DrawVideoAdImpl.this, adInfoContainer), 3000);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdCacheHelper.reportAdClick(adInfo);
            }


            @Override
            public void onADError(AdError adError) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                try {
                    // Keeps both action labels in step with the download status. Non-app ads only
                    // update ad_action. Each app status code picks a label, code 4 shows the
                    // current progress as a percentage, and unknown codes fall back to the landing
                    // label.
                    if (!gdtAdData.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    } else {
                        int appStatus = gdtAdData.getAppStatus();
                        if (appStatus == 0 || appStatus == 32) {
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                        } else if (appStatus == 1) {
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                        } else if (appStatus == 4) {
                            gdtViewHolder.ad_action.setText("下载" + gdtAdData.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + gdtAdData.getProgress() + "%");
                        } else if (appStatus == 16) {
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                        } else if (appStatus == 8) {
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                        } else {
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    @Override
    public void destroy() {
        // Only the GDT and TT feed ads are destroyed here; release destroys the ADX and TT express
        // objects.
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    @Override
    public String getCacheTime() {
        // Returns the age in whole seconds as a string: an ad 65432 ms old gives "65".
        long tempTime = System.currentTimeMillis() - createTime;
        return tempTime / 1000 + "";
    }

    @Override
    public String getCpm() {
        // Returns a price of "0" when no adInfo is set.
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    @Override
    public View getDrawView() {
        // Returns the view for the active network. ADX and KS ask their ad on each call, KS with
        // the current activity. TT express returns its express view. TT feed and GDT return the
        // view built in setInteractionListener.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return drawView;
        }
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            return drawView;
        }
        return null;
    }

    @Override
    public String getId() {
        // ADX asks the ad itself. The other sources, including TT express under "tt", read
        // adInfo.adId, and "" is returned when nothing matches.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.adId;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.adId;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.adId;
        }
        return "";
    }

    @Override
    public int getProType() {
        // Returns -1 when no adInfo is set.
        if (adInfo != null) {
            return adInfo.proType;
        }
        return -1;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    @Override
    public double getVideoDuration() {
        // ADX returns its own value. The other sources convert adInfo.videoDuration from ms to
        // seconds, so 15000 gives 15.0.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        return 0;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    /**
     * The default lifetime is 20 minutes (1,200,000 ms), replaced by adInfo.validTime when
     * that is positive. The ad counts as expired once its age reaches the limit exactly.
     */
    @Override
    public boolean isValid() {
        long validAge = 20 * 60L * 1000L;
        if (adInfo != null && adInfo.validTime > 0) {
            validAge = adInfo.validTime;
        }
        long nowTime = System.currentTimeMillis();
        return (nowTime - createTime) < validAge;
    }

    @Override
    public void release() {
        // Drops references and stops animation and countdown. It also destroys the ADX and TT
        // express ads, while the TT feed and KS ads are only dereferenced.
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        viewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // Because the timer is static, this cancels whichever countdown is running, even one
        // started for another ad.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Once the listeners are cleared, later network callbacks find them null, but they still
        // send their AdCacheHelper reports.
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public void render() {
        // ADX starts playback on the main thread. render does nothing for GDT, TT express or KS,
        // which are rendered in setInteractionListener.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Only the TT feed detail-card layout (scenes other than 1, 2 and 3) animates, and it
            // relies on the viewHolder built in setInteractionListener. Each call parks the card
            // at -1000, hides and deselects the button and restarts the animator, so calling
            // render again replays the sequence.
            if (scene != 1 && scene != 2 && scene != 3) {
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                viewHolder.btn_video_ad_action.setVisibility(View.GONE);
                viewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                viewHolder.rl_ad_detail_card.setTranslationX(-1000);
                viewHolder.rl_ad_detail_card.clearAnimation();
                viewHolder.ll_ad_detail.setTranslationX(0);
                viewHolder.ll_ad_detail.clearAnimation();
                viewHolder.btn_video_ad_action.setSelected(false);
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(viewHolder.ll_ad_detail);
                // DetailAnimatorListener then times the button and slides the card in.
                detailAnimator.addListener(new DetailAnimatorListener(this));
                detailAnimator.start();
            }
        }
    }

    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setCustomItemClickListener(final CustomItemClickListener listener) {
        this.customItemClickListener = listener;

    }

    @Override
    public void setInteractionListener(final InteractionListener listener) {
        // Only the first listener is kept. Later calls return at once and do not rebuild or
        // re-render the view.
        if (this.interactionListener != null) {
            return;
        }
        this.interactionListener = listener;
        // For ADX, wraps the listener to add click and show reports, then renders; results arrive
        // through onRenderSuccess or onRenderFail.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    listener.onAdClick(view, type);
                    AdCacheHelper.reportAdClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    listener.onAdShow(view, type);
                    AdCacheHelper.reportAdShow(adInfo);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    listener.onRenderFail(view, msg, code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }
            });
            adxDrawAd.render();
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Scenes 1 to 3 use the TT layout with title and action bars. Every other scene uses
            // the detail-card layout that render animates.
            if (scene == 1
                    || scene == 2
                    || scene == 3) {
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    View feedView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttViewHolder = new TTDrawVideoAdViewHolder(feedView);
                    if (scene == 3) {
                        ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                    View adView = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                    }
                    ttViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                    // Interaction type 4 gets the download label, matching the dialog and download
                    // listener set up below; every other type gets the landing label.
                    ttViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    if (scene == 1) {
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                    }

                    // The container is always clickable. For type 4 the title opens the download
                    // dialog; for other types the title is clickable too. layoutAction is the
                    // creative view that the dialog clicks.
                    final List<View> clickableViews1 = new ArrayList<>();
                    clickableViews1.add(ttViewHolder.layout_container_ad);
                    List<View> creativeViews = new ArrayList<>();
                    if (ttDrawFeedAd.getInteractionType() != 4) {
                        clickableViews1.add(ttViewHolder.layoutTitle);
                    } else {
                        ttViewHolder.layoutTitle.setOnClickListener(new TitleClickListener(DrawVideoAdImpl.this, context, ttDrawFeedAd));
                    }
                    creativeViews.add(ttViewHolder.layoutAction);
                    // TTNativeInteractionListener reports show and click and reveals the scene 3
                    // info container; TTFeedVideoListener runs the scene 1 countdown.
                    ttDrawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickableViews1, creativeViews, new TTNativeInteractionListener(DrawVideoAdImpl.this));
                    ttDrawFeedAd.setVideoAdListener(new TTFeedVideoListener(DrawVideoAdImpl.this));
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTFeedDownloadListener(DrawVideoAdImpl.this));
                    }
                    // The SDK's video view replaces whatever the container held.
                    ttViewHolder.video_layout.removeAllViews();
                    ttViewHolder.video_layout.addView(adView);
                    drawView = feedView;
                } else {
                    drawView = null;
                }
            } else {
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    View feedView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    viewHolder = new DrawVideoAdViewHolder(feedView);
                    viewHolder.video_layout.setVisibility(View.VISIBLE);
                    View adView = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // The icon is loaded from the ad's URL when there is one; otherwise both icon
                    // views show the ad logo bitmap.
                    if (ttDrawFeedAd.getIcon() != null
                            && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
                    } else {
                        viewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                        viewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    }


                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
                    }
                    viewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                    viewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                    viewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                    viewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());
                    // Appends the ad logo, sized 28×16 dip, after the description. In " ad" the
                    // image span covers indices 1 to 3, so the logo replaces "ad" and the leading
                    // space separates it from the text.
                    Drawable logo = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    logo.setBounds(0, 0, dipToPx(context, 28), dipToPx(context, 16));
                    ImageSpan logoSpan = new ImageSpan(logo);
                    SpannableString spanString = new SpannableString(" ad");
                    spanString.setSpan(logoSpan, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.tv_desc.append(spanString);

                    viewHolder.video_layout.removeAllViews();
                    viewHolder.video_layout.addView(adView);

                    // The progress bar maximum is the duration in ms, truncated: 15.25 s gives
                    // 15250.
                    int durationTime = (int) (ttDrawFeedAd.getVideoDuration() * 1000);
                    viewHolder.pb_ad.setMax(durationTime);

                    // Close runs the slide-out in CloseClickListener and then the row's return in
                    // CloseAnimatorListener.
                    viewHolder.iv_close.setOnClickListener(new CloseClickListener(this));

                    viewHolder.tv_video_ad_action.setSelected(true);
                    // When the button text equals the view_detail string, " >" is appended to both
                    // labels.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                        viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                        viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    } else {
                        viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                        viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    }
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(viewHolder.layout_container_ad);
                    List<View> creativeViews = new ArrayList<>();
                    // Both action views are creative views. TTNativeAdInteractionListener reports
                    // their clicks, and TTFeedAdVideoListener forwards video events without a
                    // countdown.
                    creativeViews.add(viewHolder.btn_video_ad_action);
                    creativeViews.add(viewHolder.tv_video_ad_action);
                    ttDrawFeedAd.registerViewForInteraction(viewHolder.layout_container_ad, clickableViews, creativeViews, new TTNativeAdInteractionListener(DrawVideoAdImpl.this));
                    ttDrawFeedAd.setVideoAdListener(new TTFeedAdVideoListener(DrawVideoAdImpl.this));
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTFeedDownloadListener2(DrawVideoAdImpl.this));
                    }
                    drawView = feedView;
                } else {
                    drawView = null;
                }

            }
            // TT feed reports success at once, with width and height 0.
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;

        }
        if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            // GDT builds its view synchronously and reports success the same way.
            drawView = createGdtView(gdtAdData);
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        // The TT express result reaches the listener through TTExpressInteractionListener once the
        // express ad renders.
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTExpressInteractionListener(DrawVideoAdImpl.this));
            ttExpressAd.setVideoAdListener(new TTExpressVideoListener(DrawVideoAdImpl.this));
            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTExpressDownloadListener(DrawVideoAdImpl.this));
            }
            ttExpressAd.render();
            return;
        }
        // KS needs no render step. Success is reported at once with the KS view for the current
        // activity, the screen width in dp and the height from UIUtils, and then the KS
        // interaction listener is attached.
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            if (listener != null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            ksDrawAd.setAdInteractionListener(new KsInteractionListener(DrawVideoAdImpl.this));
        }
    }

    @Override
    public void setVideoListener(final VideoListener listener) {
        this.videoListener = listener;
    }

    @Override
    public String source() {
        if (adInfo != null) {
            // Reads adInfo.source, not the source field that getSource returns; returns null
            // without adInfo.
            return adInfo.source;
        }
        return null;
    }

}
