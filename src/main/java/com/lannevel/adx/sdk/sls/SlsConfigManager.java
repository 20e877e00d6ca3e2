/*
 * Obtains, checks and refreshes credentials for the log service. requestSlsConfig posts an
 * encrypted request, decrypts the reply, hands the key id, secret and token to a callback, caches
 * the config and retries on failure. The server time and token lifetime it stores drive isExpired
 * and refreshSlsTokenIfExpired, which asks AdTool for a new token. reportSlsError throttles token
 * refreshes and sends one encrypted error report after repeated failures. All state is static
 * flags and counters shared by every caller.
 */
package com.lannevel.adx.sdk.sls;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerResult;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AesParser;
import com.lannevel.adx.sdk.base.ConfmeInterface;
import com.lannevel.adx.sdk.base.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class SlsConfigManager {
    public static String logTag = "sls_tag";
    // sls请求次数限制
    private static int configRequestCount = 0;
    // 服务器请求时间和获取到的相对过期时间，用来校对系统时间
    public static long serverTime = 0;
    public static long tokenExpireTime = 0;
    //系统时间校对结果
    public static boolean isSystemTimeOk = true;
    // sls配置信息请求中
    public static boolean slsRequesting = false;
    // 是否正在刷新token，避免多次同时刷新
    public static boolean tokenRefreshing = false;
    // 是否已经上报过sls错误信息
    private static volatile boolean errorReported = false;
    // 统计sls错误次数
    private static int errorReportCount = 0;
    // 上一次刷新sls token的时间
    private static long lastTokenRefreshTime = 0;

    /**
     * Expiry is measured from the server time plus the token lifetime of the last config reply.
     * While the token stays expired, tokenRefreshing stops repeated calls from starting more
     * refreshes, and the flag clears only when a later call finds the token valid again.
     */
    public static void refreshSlsTokenIfExpired() {
        if (isExpired(serverTime + tokenExpireTime)) {
            if (tokenRefreshing) {
                return;
            }
            tokenRefreshing = true;
            BLogger.d(logTag, "sls token过期，刷新token");
            AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
        } else {
            tokenRefreshing = false;
        }
    }

    //判断是否已过期
    public static boolean isExpired(long expireTimeSeconds) {
        long currentTimeSeconds = System.currentTimeMillis() / 1000;  // 获取当前时间的秒数
        // Both sides are in seconds: serverTime 1000 plus lifetime 3600 gives 4600, which counts
        // as expired once the clock passes second 4600.
        return expireTimeSeconds < currentTimeSeconds;  // 如果过期时间比当前时间早，则已过期
    }

    public static void requestSlsConfig(Context context, final SlsConfigCallback callback) {
        try {
            // The counter rises on each attempt and returns to zero only after a successful reply
            // with a non-null callback. A run of failures therefore stops after six attempts,
            // since counts 0 through 5 pass this check.
            if (configRequestCount > 5) {
                return;
            }
            // Blocks a second concurrent request; each response path clears the flag before
            // retrying so the retry is not blocked.
            if (slsRequesting) {
                return;
            }
            slsRequesting = true;
            BLogger.d(logTag, "requestSlsConfig");
            configRequestCount++;
            JSONObject reqJson = new JSONObject();
            JSONObject jsonData = new JSONObject();
            jsonData.put("sls_type", "own");
            // The request body holds only an encrypted data field that wraps the sls_type value.
            reqJson.put("data", AesParser.encrypt(jsonData.toString()));
            RequestBody slsRequestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), reqJson.toString());
            ConfmeInterface confmeInterface = (ConfmeInterface) HttpHelper.getInstance().getHttpInterface("confme");
            confmeInterface.getSlsConfme(slsRequestBody).enqueue(new HttpCallback() {
                @Override
                public void OnSucceed(String data) {
                    try {
                        slsRequesting = false;
                        JSONObject json = new JSONObject(data);
                        // Any code other than 1 is treated as a failure and retried, within the
                        // attempt limit.
                        if (json.optInt("code") == 1) {
                            data = AesParser.decrypt(json.optString("data"));
                            JSONObject dataJson = new JSONObject(data);
                            String accessKeyId = dataJson.optString("access_key_id");//秘钥
                            String accessKeySecret = dataJson.optString("access_key_secret");//密码
                            String securityToken = dataJson.optString("token");
                            serverTime = dataJson.optLong("current_time");
                            tokenExpireTime = dataJson.optLong("token_expire_time");//有效期 秒
                            // A token that is already expired by the device clock right after
                            // being issued means device time disagrees with the server, and the
                            // flag records this for error reports.
                            if(isExpired(serverTime + tokenExpireTime)){
                                BLogger.e(logTag, "系统时间不准确");
                                isSystemTimeOk = false;
                            } else {
                                isSystemTimeOk = true;
                            }
                            if (callback != null) {
                                configRequestCount = 0;
                                callback.slsConfigCallback(accessKeyId, accessKeySecret, securityToken);
                            }
                            // The decrypted config, including secret and token, is stored under
                            // this key after the callback has run.
                            SharedPreferencesHelper.getInstance(context).putString("report_sdk_sls_config", data);
                            // 日志中不输出密钥和token
                            JSONObject logJson = new JSONObject(data);
                            logJson.remove("access_key_secret");
                            logJson.remove("token");
                            BLogger.d(logTag, "requestSlsConfig data:" + logJson);
                        } else {
                            BLogger.d(logTag, "重试1 requestSlsConfig");
                            requestSlsConfig(context, callback);
                        }
                    } catch (Exception parserError) {
                        // Malformed JSON or a decrypt failure lands here and starts another
                        // attempt.
                        BLogger.d(logTag, "重试2 requestSlsConfig");
                        requestSlsConfig(context, callback);
                    }
                }

                @Override
                public void OnFailed(int code, String error) {
                    slsRequesting = false;
                    BLogger.d(logTag, "requestSlsConfig OnFailed:" + code + " : " + error);
                    BLogger.d(logTag, "重试2 requestSlsConfig");
                    // Network failures also retry at once, with no delay between attempts.
                    requestSlsConfig(context, callback);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportSlsError(LogProducerResult resultCode, String reqId, String errorMessage) {
        try {
            // 当前时间
            long currentTime = System.currentTimeMillis();
            // A token refresh is requested at most once per 300000 ms (five minutes). Because
            // lastTokenRefreshTime starts at zero, the first error always refreshes, and this
            // still runs after the report has been sent.
            if (currentTime - lastTokenRefreshTime >= 5 * 60 * 1000) {
                lastTokenRefreshTime = currentTime;
                AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
            }
            if (errorReported) {
                return;
            }
            errorReportCount++;
            // Calls one to nine only count here, the tenth sends the single report, and later
            // calls stop at errorReported.
            if (errorReportCount < 10) {
                return;
            }
            errorReported = true;
            BLogger.d(logTag, "reportSlsErrorInfo");
            JSONObject reqJson = new JSONObject();
            JSONObject jsonData = new JSONObject();
            jsonData.put("sls_type", "own");
            jsonData.put("errorMessage", errorMessage);
            jsonData.put("resultCode", resultCode);
            jsonData.put("reqId", reqId);
            jsonData.put("error_time", System.currentTimeMillis());
            // Carries the clock check from the last config reply along with the failure details.
            jsonData.put("isSystemTimeOk", isSystemTimeOk);
            reqJson.put("data", AesParser.encrypt(jsonData.toString()));
            RequestBody slsRequestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), reqJson.toString());
            ConfmeInterface confmeInterface = (ConfmeInterface) HttpHelper.getInstance().getHttpInterface("confme");
            confmeInterface.getSlsErrorReport(slsRequestBody).enqueue(new HttpCallback() {
                @Override
                public void OnSucceed(String data) {
                    BLogger.d(logTag, "reportErrorInfo OnSucceed result=" + data);
                }

                @Override
                public void OnFailed(int code, String error) {
                    BLogger.d(logTag, "reportErrorInfo OnFailed result=" + error);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the credentials parsed from a successful config reply.
     */
    public interface SlsConfigCallback {
        void slsConfigCallback(String accessKeyId, String accessKeySecret, String securityToken);
    }
}
