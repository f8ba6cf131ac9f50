/* Stand-in server, run in-process on 127.0.0.1 at a free port, for EZVIZ's open API (POST /api/method:
 * token/getAccessToken and user/openYSService/noValidateCode, on the accounts of standin.EzvizCloud, which
 * the EZOpenSDK stand-in shares) and for Gizwits' REST binding (POST /app/bindings, recorded for tests).
 * start() returns the base URL; point XinduodaApplication.API_URL and GIZWITS_API_URL at it. */
package standin;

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

public final class CloudServer {

    /** One POST /app/bindings as received: the two Gizwits headers and the JSON body. */
    public static final class Binding {
        public final String applicationId;
        public final String userToken;
        public final JSONObject body;

        Binding(String applicationId, String userToken, JSONObject body) {
            this.applicationId = applicationId;
            this.userToken = userToken;
            this.body = body;
        }
    }

    private static final List<Binding> BINDINGS = new ArrayList<>();
    private static HttpServer sServer;

    private CloudServer() {
    }

    /** Starts the server once; returns its base URL, such as "http://127.0.0.1:40123". */
    public static synchronized String start() {
        if (sServer == null) {
            try {
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sServer.createContext("/api/method", CloudServer::apiMethod);
            sServer.createContext("/app/bindings", CloudServer::appBindings);
            sServer.start();
        }
        return "http://127.0.0.1:" + sServer.getAddress().getPort();
    }

    /** Every binding request received so far, oldest first. */
    public static synchronized List<Binding> bindings() {
        return new ArrayList<>(BINDINGS);
    }

    private static void apiMethod(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = readJson(exchange);
            // Only method and params.phone are read, so no app key or signature is checked in this
            // stub, unlike EZVIZ's open API, which refuses a request without a valid sign.
            String phone = request.getJSONObject("params").getString("phone");
            JSONObject result = new JSONObject();
            String method = request.getString("method");
            if ("token/getAccessToken".equals(method)) {
                String token = EzvizCloud.issueToken(phone);
                if (token == null) {
                    result.put("code", "10014").put("msg", "该手机号未开通萤石服务");
                } else {
                    result.put("code", "200").put("msg", "操作成功").put("data", new JSONObject()
                            .put("accessToken", token).put("userId", EzvizCloud.userId(phone)));
                }
            } else if ("user/openYSService/noValidateCode".equals(method)) {
                if (EzvizCloud.openService(phone)) {
                    result.put("code", "200").put("msg", "操作成功");
                } else {
                    result.put("code", "10012").put("msg", "该手机号已经开通萤石服务");
                }
            } else {
                result.put("code", "10001").put("msg", "未知的方法：" + method);
            }
            reply(exchange, 200, new JSONObject().put("result", result).toString());
        } catch (JSONException e) {
            reply(exchange, 500, "{}");
        }
    }

    private static void appBindings(HttpExchange exchange) throws IOException {
        try {
            JSONObject body = readJson(exchange);
            synchronized (CloudServer.class) {
                // The two headers are recorded but never checked, unlike Gizwits' REST API, which
                // refuses an unknown application id or user token.
                BINDINGS.add(new Binding(exchange.getRequestHeaders().getFirst("X-Gizwits-Application-Id"),
                        exchange.getRequestHeaders().getFirst("X-Gizwits-User-token"), body));
            }
            JSONArray devices = body.getJSONArray("devices");
            JSONArray success = new JSONArray();
            JSONArray failed = new JSONArray();
            for (int i = 0; i < devices.length(); i++) {
                JSONObject device = devices.getJSONObject(i);
                String did = device.optString("did");
                // A device counts as bound when its did and passcode are merely non-empty; no
                // device is looked up, unlike Gizwits, which fails a wrong passcode.
                boolean complete = !did.isEmpty() && !device.optString("passcode").isEmpty();
                (complete ? success : failed).put(did);
            }
            reply(exchange, 200, new JSONObject().put("success", success).put("failed", failed).toString());
        } catch (JSONException e) {
            reply(exchange, 500, "{}");
        }
    }

    /** The body of the POST as JSON. */
    private static JSONObject readJson(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
