// Stand-in for the ADX server (the SDK maker's backend): ad config, SLS credentials, SLS error reports, own "Liquid" ads, event reports.
package stubs.adx;

import com.lannevel.adx.sdk.base.AesParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One small HTTP server on 127.0.0.1 (a free port) that answers the SDK's POSTs under
 * {@code confme/} from what it is given, and records the decrypted "data" of every request by path
 * ({@link #received(String)}). Request and reply data are {@link AesParser} text with this
 * server's key.
 * <ul>
 *   <li>{@code confme/ad_setting}: the config given to {@link #setConfig(String)} (code 0 while none);</li>
 *   <li>{@code confme/sls}: the credentials given to {@link #setSlsCredentials}, with "current_time"
 *       (seconds) from this machine's clock; the next n replies after {@link #refuseSls(int)} carry code 0;</li>
 *   <li>{@code confme/sls_error}, {@code confme/event}: recorded, code 1;</li>
 *   <li>{@code confme/ad}: the ads given to {@link #putAds(long, String)} for the request's "slot_id"
 *       (code 0, "no ad", when none).</li>
 * </ul>
 */
public final class AdxServer {
    private final String aesKey;
    private final HttpServer server;
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final Map<Long, String> ads = new ConcurrentHashMap<>();
    private volatile String config;
    private volatile String accessKeyId = "";
    private volatile String accessKeySecret = "";
    private volatile String token = "";
    private volatile long tokenExpireTime = 3600;
    private int slsRefusals;

    public AdxServer(String aesKey) throws IOException {
        this.aesKey = aesKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to start the SDK with. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The ad config document (see AdSetting). */
    public void setConfig(String json) {
        config = json;
    }

    /** tokenExpireTime: seconds after "current_time". */
    public void setSlsCredentials(String accessKeyId, String accessKeySecret, String token, long tokenExpireTime) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.token = token;
        this.tokenExpireTime = tokenExpireTime;
    }

    public synchronized void refuseSls(int replies) {
        slsRefusals = replies;
    }

    /** A JSON array of ads: {"payload", "backup_list", "uuid", "extra_info", "is_app", "id", "title", "duration", "video_url"}. */
    public void putAds(long slotId, String adsJson) {
        ads.put(slotId, adsJson);
    }

    /** The decrypted data of each request to a path such as "confme/event", in arrival order. */
    public List<String> received(String path) {
        List<String> list = received.get(path);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        String reply;
        try {
            String data = AesParser.decrypt(new JSONObject(read(exchange.getRequestBody())).getString("data"), aesKey);
            List<String> list = received.computeIfAbsent(path, k -> new ArrayList<>());
            synchronized (list) {
                list.add(data);
            }
            reply = answer(path, new JSONObject(data));
        } catch (JSONException | IllegalStateException e) {
            status = 400;
            reply = "bad request: " + e.getMessage();
        }
        if (reply == null) {
            status = 404;
            reply = "no such path";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "confme/ad_setting":
                return config == null ? refusal("no config") : success(config);
            case "confme/sls":
                synchronized (this) {
                    if (slsRefusals > 0) {
                        slsRefusals--;
                        return refusal("sls refused");
                    }
                }
                JSONObject sls = new JSONObject();
                sls.put("access_key_id", accessKeyId);
                sls.put("access_key_secret", accessKeySecret);
                sls.put("token", token);
                sls.put("current_time", System.currentTimeMillis() / 1000);
                sls.put("token_expire_time", tokenExpireTime);
                return success(sls.toString());
            case "confme/sls_error":
            case "confme/event":
                return new JSONObject().put("code", 1).toString();
            case "confme/ad":
                String list = ads.get(request.optLong("slot_id"));
                return list == null ? refusal("no ad") : success(new JSONObject().put("ads", new JSONArray(list)).toString());
            default:
                return null;
        }
    }

    private String success(String data) throws JSONException {
        return new JSONObject().put("code", 1).put("data", AesParser.encrypt(data, aesKey)).toString();
    }

    private static String refusal(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
