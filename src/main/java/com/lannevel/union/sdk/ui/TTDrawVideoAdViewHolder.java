/*
 * Holds the views of the compact TT draw-video item, each found once by id in the constructor, so
 * binding code reads fields instead of searching again. A field is null when the item lacks that
 * id.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of listitem_tt_ad_draw_video, the compact layout of a TT draw feed ad (scenes 1 to 3).
 */
public class TTDrawVideoAdViewHolder {
    public RelativeLayout adInfoContainer;
    public ViewGroup video_layout;
    public ViewGroup layout_container_ad;
    public ImageView img_thumb;
    public TextView ad_title;
    public TextView ad_action;
    public TextView ad_video_time;
    public TextView tv_ad_desc;
    public View layoutTitle;
    public View layoutAction;

    /**
     * Must be given the inflated root of the item layout, because every lookup searches only that
     * view and its descendants.
     */
    public TTDrawVideoAdViewHolder(View itemView) {
        adInfoContainer = itemView.findViewById(R.id.adInfoContainer);
        video_layout = itemView.findViewById(R.id.video_layout);
        layout_container_ad = itemView.findViewById(R.id.layout_container_ad);
        img_thumb = itemView.findViewById(R.id.img_thumb);
        ad_title = itemView.findViewById(R.id.ad_title);
        ad_action = itemView.findViewById(R.id.ad_action);
        ad_video_time = itemView.findViewById(R.id.ad_video_time);
        tv_ad_desc = itemView.findViewById(R.id.tv_ad_desc);
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        layoutAction = itemView.findViewById(R.id.layoutAction);
    }
}
