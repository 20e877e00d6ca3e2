/*
 * Keeps the views of a GDT draw-video item in public fields, found once by the constructor from
 * the inflated item view, so the code that binds a GDT ad can reach them directly. Two fields hold
 * GDT's own view classes, the native container and the media view, so the layout must declare
 * those ids with those classes.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeAdContainer;

/**
 * The views of listitem_gdt_ad_draw_video that a GDT draw-video ad fills and binds.
 */
public class GDTDrawVideoAdViewHolder {
    public RelativeLayout adInfoContainer;
    public TextView ad_video_time;
    public TextView tv_ad_desc;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public TextView ad_title;
    public TextView ad_action;
    public View rl_ad_detail_card;
    public View iv_close;
    public View layoutTitle;
    public View layoutAction;
    public ImageView iv_app_icon;
    /**
     * findViewById casts to the field's type, so a view of another class under this id throws
     * ClassCastException when the holder is built.
     */
    public NativeAdContainer layout_container_ad;
    public MediaView video_layout;

    public GDTDrawVideoAdViewHolder(View itemView) {
        adInfoContainer = itemView.findViewById(R.id.adInfoContainer);
        ad_video_time = itemView.findViewById(R.id.ad_video_time);
        tv_ad_desc = itemView.findViewById(R.id.tv_ad_desc);
        tv_app_name = itemView.findViewById(R.id.tv_app_name);
        tv_app_desc = itemView.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = itemView.findViewById(R.id.tv_video_ad_action);
        ad_title = itemView.findViewById(R.id.ad_title);
        ad_action = itemView.findViewById(R.id.ad_action);
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        iv_close = itemView.findViewById(R.id.iv_close);
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        layoutAction = itemView.findViewById(R.id.layoutAction);
        iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
        layout_container_ad = itemView.findViewById(R.id.layout_container_ad);
        video_layout = itemView.findViewById(R.id.video_layout);
    }
}
