/*
 * Receives the result the WeChat open SDK delivers when this activity is launched after a login or
 * share request. onCreate hands the launch intent to the IWXAPI built by WxUtils. Its handler logs
 * and tracks every response, then forwards a successful login's auth code as a local "wx_login"
 * broadcast and closes the activity. The static Constants.mWXFrom is shared state: it is reported
 * with each response and reset to empty in onDestroy.
 */
package com.mivetix.fysx.wxapi;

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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yhdr.yf.R;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WXTest",">>>> WXEntryActivity = " );
        // Must run before setContentView on the next line, because requesting a window feature
        // after content has been added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        IWXAPI api = new WxUtils(WXEntryActivity.this).getApi();
        // handleIntent passes the intent's request or response to this handler; finish is called
        // only from onResp, so an intent that yields no response leaves the activity open.
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {

            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest","baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest","baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest","baseResp type = " + baseResp.getType());
                // Every response, successful or not, is reported under wx_login_status before the
                // switch, with the numeric code and type turned into strings.
                HashMap<String,String> objectObjectHashMap = new HashMap<>();
                objectObjectHashMap.put("errCode",""+baseResp.errCode);
                objectObjectHashMap.put("mWXFrom",Constants.mWXFrom);
                objectObjectHashMap.put("errStr",baseResp.errStr);
                objectObjectHashMap.put("type",""+baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status", objectObjectHashMap);
                // Only ERR_OK goes on; any other code, such as a cancel or a denial, just closes
                // the activity without a broadcast, so a waiting listener hears nothing.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Anything but a share response is treated as a login response carrying an auth code
                        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                            // The cast is unchecked, so any successful response that is not a
                            // share must be a SendAuth.Resp.
                            String code = ((SendAuth.Resp) baseResp).code;
                            LogUtils.log("WXTest",">>>> code received");
                            Intent intent = new Intent("wx_login");
                            intent.putExtra("code", code);
                            // LocalBroadcastManager delivers only to receivers registered in this
                            // process for the "wx_login" action, which read the code from the
                            // "code" extra.
                            LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                            finish();
                        }else{
                            finish();
                            // After a successful share the activity finishes first and then shows
                            // a short toast, using the finishing activity as its context.
                            Toast.makeText(WXEntryActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the shared static here means the next response reports an empty mWXFrom unless
        // it is set again before the next launch.
        Constants.mWXFrom = "";
    }
}
