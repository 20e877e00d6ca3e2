/*
 * Builds the SDK's download confirmation as an AlertDialog assembled in code. It is a vertical
 * panel with an optional icon and a question naming the app, plus cancel and download buttons that
 * call the caller's listener. The method only creates the dialog; the caller shows it and owns it.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The SDK's own dialogs.
 */
public final class UnionSDKDialog {

    private UnionSDKDialog() {
    }

    /**
     * Builds (does not show) the download confirm dialog of an app ad: its icon and name, a cancel
     * and a download button. The dialog sits on the current activity when there is one, else on
     * the given context.
     */
    public static Dialog createDownloadConfirmDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // The given context is used only when UnionActivityUtils reports no current activity, and
        // it must then be able to host a dialog window.
        Context ctx = activity != null ? activity : context;
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = UIUtils.dp2px(ctx, 16);
        // The padding is 16dp on the left, top and right, and none at the bottom, where the
        // dialog's buttons follow.
        content.setPadding(pad, pad, pad, 0);
        String name = "";
        if (adInfo != null) {
            // The icon is added only when there is a URL. Glide fills the 56dp square once the
            // image has loaded.
            if (!TextUtils.isEmpty(adInfo.iconUrl)) {
                ImageView icon = new ImageView(ctx);
                int size = UIUtils.dp2px(ctx, 56);
                content.addView(icon, new LinearLayout.LayoutParams(size, size));
                Glide.with(ctx).load(adInfo.iconUrl).into(icon);
            }
            // The app name wins and the title is the fallback; for example, an empty appName with
            // title "X" gives "X".
            name = !TextUtils.isEmpty(adInfo.appName) ? adInfo.appName : adInfo.title;
        }
        TextView message = new TextView(ctx);
        message.setGravity(Gravity.CENTER);
        // With no name the message is the generic question; otherwise the name appears in quotes
        // inside it.
        message.setText(TextUtils.isEmpty(name) ? "确定下载该应用吗？" : "确定下载“" + name + "”吗？");
        content.addView(message);
        // Either button also dismisses the dialog. Closing it by back or by an outside tap calls
        // neither method of the listener, because no cancel listener is set.
        return new AlertDialog.Builder(ctx)
                .setView(content)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDownload();
                        }
                    }
                })
                .create();
    }

    /**
     * Gets one call per button tap; onCancel comes only from the cancel button.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }
}
