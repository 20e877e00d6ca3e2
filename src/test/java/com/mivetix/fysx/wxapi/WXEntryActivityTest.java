/*
 * Runs each test once for each of the three WeChat callback activities. For each screen, open()
 * builds the result intent with the WeChat SDK's own send call, captures the activity start it
 * triggers and launches the screen with that intent. Each test then checks the results: the login
 * broadcast, caught by a local receiver registered in setUp; the toast; whether the activity is
 * finishing; and the wx_login_status event the screen posts to the stub server. Constants.mWXFrom
 * is static, shared state: a value set before opening appears in the status event, and destroying
 * the screen resets it.
 */
package com.mivetix.fysx.wxapi;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannevel.adx.sdk.AdTool;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import stubs.adx.AdxServer;

/** The three apps' WeChat callback screens, started as Android starts them with what WeChat sends. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WXEntryActivityTest {
    private static final String KEY = "wx-test-key-0016";

    /**
     * The class name becomes the test name, so a failure shows which screen broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {com.calnevio.mmiun.wxapi.WXEntryActivity.class},
                {com.mivetix.fysx.wxapi.WXEntryActivity.class},
                {com.zalbevia.xypyp.wxapi.WXEntryActivity.class}});
    }

    private final Class<? extends Activity> screen;
    private final List<Intent> broadcasts = new ArrayList<>();
    private Application app;
    private AdxServer server;

    public WXEntryActivityTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdxServer(KEY);
        // The screen posts its status events through AdTool, so AdTool must be pointed at the stub
        // server before any screen opens.
        AdTool.getAdTool().start(app, server.url(), KEY);
        // Collects every "wx_login" broadcast so the tests can assert how many there were and what
        // they carried.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("wx_login"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginSuccessBroadcastsTheCodeAndReportsTheStatus() throws Exception {
        // Set before opening so the value can be checked in the reported status event.
        Constants.mWXFrom = "task_center";
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-1";
        Activity activity = open(resp).get();

        assertEquals(1, broadcasts.size());
        assertEquals("auth-code-1", broadcasts.get(0).getStringExtra("code"));
        assertTrue(activity.isFinishing());
        JSONObject status = statusEvent();
        assertEquals("0", status.getString("errCode"));
        assertEquals("task_center", status.getString("mWXFrom"));
        assertEquals("" + resp.getType(), status.getString("type"));
    }

    @Test
    public void shareSuccessToastsAndFinishesWithoutBroadcast() throws Exception {
        Activity activity = open(new SendMessageToWX.Resp()).get();

        // The share-success toast text; sharing sends no login broadcast and no status event is
        // checked.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void cancelledResultFinishesSilentlyAndReportsTheCode() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "user cancelled";
        Activity activity = open(resp).get();

        assertTrue(activity.isFinishing());
        assertTrue(broadcasts.isEmpty());
        // A cancelled result shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        JSONObject status = statusEvent();
        assertEquals("" + BaseResp.ErrCode.ERR_USER_CANCEL, status.getString("errCode"));
        assertEquals("user cancelled", status.getString("errStr"));
    }

    @Test
    public void closingTheScreenClearsTheOrigin() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        ActivityController<? extends Activity> controller = open(resp);
        // Set after the screen has opened, so the empty value checked below comes from destroying
        // the screen, not from handling the response.
        Constants.mWXFrom = "sign_in";
        controller.pause().stop().destroy();
        assertEquals("", Constants.mWXFrom);
    }

    /** Opens the screen with the intent WeChat sends back, built with the WeChat SDK as WeChat does. */
    private ActivityController<? extends Activity> open(BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle, as the WeChat app would, and the screen
        // reads them back from the intent.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = screen.getName();
        args.content = "weixin://sendresp";
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Robolectric records the activity start made by send instead of performing it, and this
        // intent is then used to launch the screen.
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(screen, fromWeChat).setup();
    }

    private JSONObject statusEvent() throws Exception {
        // Events reach the stub server asynchronously, so the test polls until one named
        // wx_login_status has arrived.
        await(() -> events("wx_login_status") != null);
        return events("wx_login_status");
    }

    private JSONObject events(String name) {
        try {
            // Scans every body posted to confme/event and returns the params of the first event
            // with a matching name, or null if none has arrived yet.
            for (String event : server.received("confme/event")) {
                JSONObject json = new JSONObject(event);
                if (name.equals(json.getString("event"))) {
                    return json.getJSONObject("params");
                }
            }
            return null;
        } catch (Exception e) {
            // A body that is not the expected JSON fails the test instead of reading as "not
            // arrived yet", which would leave the wait polling in vain.
            throw new AssertionError(e);
        }
    }
}
