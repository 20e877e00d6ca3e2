/*
 * Finds the views of a draw-video ad item once and keeps them in public fields, so binding code
 * can fill them directly instead of searching the tree each time. The constructor runs every
 * lookup against the given item view. A field is null when that view has no child with the
 * matching id, so code that reuses this holder for another layout must check for null before using
 * a field.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of listitem_ad_draw_video, the full layout of a TT draw feed ad with its detail block
 * and detail card.
 */
public class DrawVideoAdViewHolder {
    public ViewGroup video_layout;
    public ViewGroup layout_container_ad;
    public ImageView iv_head_icon;
    public ImageView iv_app_icon;
    public ImageView img_thumb;
    public TextView user_nick_name;
    public TextView tv_app_name;
    public TextView tv_desc;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public TextView btn_video_ad_action;
    public ProgressBar pb_ad;
    public View iv_close;
    public View rl_ad_detail_card;
    public View ll_ad_detail;

    /**
     * Each lookup searches only itemView and its descendants, so the layout must already be
     * inflated. The fields stay tied to that one view instance.
     */
    public DrawVideoAdViewHolder(View itemView) {
        video_layout = itemView.findViewById(R.id.video_layout);
        layout_container_ad = itemView.findViewById(R.id.layout_container_ad);
        iv_head_icon = itemView.findViewById(R.id.iv_head_icon);
        iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
        img_thumb = itemView.findViewById(R.id.img_thumb);
        user_nick_name = itemView.findViewById(R.id.user_nick_name);
        tv_app_name = itemView.findViewById(R.id.tv_app_name);
        tv_desc = itemView.findViewById(R.id.tv_desc);
        tv_app_desc = itemView.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = itemView.findViewById(R.id.tv_video_ad_action);
        btn_video_ad_action = itemView.findViewById(R.id.btn_video_ad_action);
        pb_ad = itemView.findViewById(R.id.pb_ad);
        iv_close = itemView.findViewById(R.id.iv_close);
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        ll_ad_detail = itemView.findViewById(R.id.ll_ad_detail);
    }
}
