/*
 * Receives the WeChat SDK callback intent, logs and tracks the result, then closes itself on every
 * response path. A successful share shows a toast. A successful auth relays its code in a local
 * "wx_login" broadcast for a receiver in this process, and any error just finishes.
 * Constants.mWXFrom is static state shared with the caller: it is reported with each status event
 * and cleared in onDestroy.
 */
package com.calnevio.mmiun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yhdr.yf.R;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WXTest", ">>>> WXEntryActivity = ");
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page",null);

        // handleIntent reads the SDK payload from the launching intent and calls onReq or onResp
        // below depending on its kind.
        new WxUtils(this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
            }

            //微信异步回调
            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());
                // Every response is tracked before branching, so failures and cancels are reported
                // too.
                HashMap<String, String> map = new HashMap<>();
                map.put("errCode", "" + baseResp.errCode);
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", "" + baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status",map);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any successful response that is not a share is treated as an auth
                        // response here.
                        SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
                        String code = sendResp.code;
                        LogUtils.log("WXTest", ">>>> code = " + code);
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // LocalBroadcastManager delivers only inside this app's process, so the
                        // listener must be registered locally for the "wx_login" action.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    }
                } else {
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared origin so a later callback does not report this one's value unless it
        // is set again.
        Constants.mWXFrom = "";
    }
}
