/*
 * Loads report through UnionDrawVideoAdListener, as a list of ads or an error code and message.
 * Each ad carries three listeners for separate streams: InteractionListener for show, click and
 * render results, VideoListener for playback, and CustomItemClickListener for cancel, download and
 * title actions.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.banner2.AdInfo;

import java.util.List;

/**
 * A loaded draw (vertical feed) video ad; the app takes its view from getDrawView().
 */
public interface UnionDrawVideoAd {

    void destroy();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    /**
     * Cache time comes back as text, unlike the numeric getVideoDuration.
     */
    String getCacheTime();

    String getCpm();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    /**
     * Declared beside getSource, so an implementation has to provide both.
     */
    String source();

    String getTitle();

    /** Seconds. */
    double getVideoDuration();

    /**
     * Waterfall order as text, matching UnionAdSlot's wf_sort.
     */
    String getWfSort();

    boolean isValid();

    void release();

    void render();

    void resume();

    void setCustomItemClickListener(CustomItemClickListener listener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    interface UnionDrawVideoAdListener {
        void onLoad(List<UnionDrawVideoAd> ads);

        void onError(int code, String msg);
    }

    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onProgressUpdate(long current, long duration);
    }

    interface CustomItemClickListener {
        void onCancel();

        void onDownload();

        void onTitleClick(int type);
    }
}
