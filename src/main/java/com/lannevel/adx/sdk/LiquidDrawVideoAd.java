/*
 * Holds one draw ad from the server's answer and plays it. The constructor reads the fields from
 * the ad's JSON, giving "" or 0 where a key is missing. render builds a FrameLayout around a
 * VideoView once and reports success on each call, startVideo plays the video, and destroy stops
 * playback and drops the view and the listener. Order matters: startVideo before render does
 * nothing, and after destroy a new render builds a fresh view. Every interaction callback goes to
 * the one listener set last, which may be null.
 */
package com.lannevel.adx.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import org.json.JSONObject;

import java.util.List;

/**
 * A draw (vertical video) answer of the ADX server: an own ad (empty payload or "ownflow") with
 * its id, title, duration in seconds and video URL, played in a VideoView; or a network alias to
 * load instead.
 */
public class LiquidDrawVideoAd {
    private final String payload;
    private final String uuid;
    private final String extraInfo;
    private final String id;
    private final String title;
    private final double duration;
    private final String videoUrl;
    private FrameLayout view;
    private VideoView videoView;
    private InteractionListener interactionListener;

    /**
     * optString without a fallback gives "" for a missing key and optDouble gives 0 here, so none
     * of these fields is null.
     */
    LiquidDrawVideoAd(JSONObject json) {
        payload = json.optString("payload");
        uuid = json.optString("uuid");
        extraInfo = json.optString("extra_info");
        id = json.optString("id");
        title = json.optString("title");
        duration = json.optDouble("duration", 0);
        videoUrl = json.optString("video_url");
    }

    public String getPayload() {
        return payload;
    }

    public String getUuid() {
        return uuid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** Seconds. */
    public double getDuration() {
        return duration;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /** The ad's view (null before render). */
    public View getView() {
        return view;
    }

    /** Builds the view around a VideoView holding the ad's video, then reports the render. */
    public void render() {
        // The view is built only on the first call; later calls reuse it and only report success
        // again.
        if (view == null) {
            Context context = AdTool.getAdTool().getContext();
            // No context means AdTool.start has not run. The failure goes to the listener with a
            // null view and code -1.
            if (context == null) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, "ADX part not started", -1);
                }
                return;
            }
            view = new FrameLayout(context);
            videoView = new VideoView(context);
            view.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, "video error " + extra, what);
                    }
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and the completion listener is not called.
                    return true;
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        // Every click is reported with type 0.
                        interactionListener.onAdClicked(v, 0);
                    }
                }
            });
        }
        if (interactionListener != null) {
            // Width and height are read right away, so they are 0 if the view has not been laid
            // out yet.
            interactionListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
        }
    }

    /** Plays the video (after render) and reports the show. */
    public void startVideo() {
        // Before render or after destroy there is no VideoView, so nothing plays and no show is
        // reported.
        if (videoView == null) {
            return;
        }
        videoView.start();
        if (interactionListener != null) {
            // The show is reported as soon as start is called, not when the first frames appear.
            interactionListener.onAdShow(view, 0);
        }
    }

    public void destroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Cleared so that a later render starts from scratch.
        videoView = null;
        view = null;
        interactionListener = null;
    }

    public interface DrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }

    public interface InteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
