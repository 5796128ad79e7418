// Stand-in for the ad server of the ad SDK (com.valravan), which is not rebuilt: a loopback HTTP
// server that answers the key exchange, config, init, ad, backup and log calls, the tracking URLs
// and the backup creative's image. It never reads the RSA block; it takes the session key from the
// SDK's own store in the same process.
package org.dalvaria.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.core.net.util.store.ConfigStore;
import sdk.core.storage.ExtHelper;

public class AdServer implements AutoCloseable {
    /** The reward position that the game asks for. */
    public static final String REWARD_POSITION = "YOUR_REWARD_AD_ID";
    /** The networks that bid on it, in waterfall order. */
    public static final String[] BUYERS = {"admob", "unity"};

    /** Every path asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AdServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the SDK, e.g. http://127.0.0.1:8091. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            String uri = exchange.getRequestURI().toString();
            String path = exchange.getRequestURI().getPath();
            requests.add(uri);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String key = ConfigStore.getString("encrypt", "");
            byte[] reply;
            String type = "application/octet-stream";
            if (path.equals("/s/ts")) {
                reply = new JSONObject().put("code", 20000).put("protocol", "http").put("domain", url().substring("http://".length()))
                        .put("ttl", 3600).put("ts", System.currentTimeMillis()).put("msg", "ok").toString().getBytes("UTF-8");
            } else if (path.startsWith("/s/") && !path.equals("/s/log")) {
                byte[] plain = ExtHelper.decrypt(body, key.getBytes("UTF-8"));
                if (plain == null) {
                    send(exchange, 400, new byte[0], type);
                    return;
                }
                reply = ExtHelper.encrypt(answer(path, new JSONObject(new String(plain, "UTF-8"))).toString(), key);
            } else if (path.endsWith(".png")) {
                reply = image();
                type = "image/png";
            } else {
                reply = new byte[0];
            }
            send(exchange, 200, reply, type);
        } catch (Exception e) {
            try {
                send(exchange, 500, new byte[0], "text/plain");
            } catch (Exception ignored) {
                // the client went away
            }
        }
    }

    private JSONObject answer(String path, JSONObject request) throws Exception {
        String position = request.optString("positionId");
        boolean known = REWARD_POSITION.equals(position);
        switch (path) {
            case "/s/cfg":
                return new JSONObject().put("code", 20000).put("config", new JSONObject()
                        .put("complementMaxCount", 2).put("rewardAdTime", 5).put("skipRewardAd", true)
                        .put("requestTimeout", 5000).put("serverTime", System.currentTimeMillis()));
            case "/s/init":
                return new JSONObject().put("code", 20000).put("configs", new JSONObject()
                        .put("mediaId", request.getJSONObject("media").optString("mediaId"))
                        .put("serverTime", System.currentTimeMillis())
                        .put("positionIds", new JSONArray().put(new JSONObject().put("positionId", REWARD_POSITION)
                                .put("config", new JSONObject().put("isPreloadAd", true).put("isCyclicLoad", true)))));
            case "/s/req":
                if (!known) {
                    return new JSONObject().put("code", 40400).put("msg", "unknown position");
                }
                JSONArray buyers = new JSONArray();
                for (String buyer : BUYERS) {
                    buyers.put(new JSONObject().put("buyerCode", buyer).put("buyerId", buyers.length() + 1)
                            .put("buyerMediaCode", buyer + "-media").put("buyerPositionCode", buyer + "-reward")
                            .put("bid", buyer + "-bid"));
                }
                return new JSONObject().put("code", 20000).put("positionId", position).put("redirect",
                        tracking(new JSONObject().put("buyerCode", BUYERS[0]).put("buyerId", 1)
                                .put("buyerMediaCode", BUYERS[0] + "-media").put("buyerPositionCode", BUYERS[0] + "-reward")
                                .put("buyers", buyers), "req", request.optString("requestId")));
            case "/s/backup":
                if (!known) {
                    return new JSONObject().put("code", 40400).put("msg", "unknown position");
                }
                return new JSONObject().put("code", 20000).put("positionId", position).put("creative",
                        tracking(new JSONObject().put("buyerCode", "ljoyads").put("buyerId", 0)
                                .put("images", new JSONArray().put(new JSONObject().put("url", url() + "/creative/backup.png")))
                                .put("targetUrl", url() + "/landing"), "backup", request.optString("requestId")));
            default:
                return new JSONObject().put("code", 40000).put("msg", "unknown call");
        }
    }

    /** The exposure, click and resource URLs of an ad, with the request id as a macro. */
    private JSONObject tracking(JSONObject ad, String kind, String requestId) throws Exception {
        return ad.put("impUrl", new JSONArray().put(url() + "/t/imp?kind=" + kind + "&req=__REQ__"))
                .put("clkUrl", new JSONArray().put(url() + "/t/clk?kind=" + kind + "&req=__REQ__"))
                .put("resUrl", new JSONArray().put(url() + "/t/res?kind=" + kind + "&req=__REQ__"))
                .put("macro", new JSONObject().put("__REQ__", requestId));
    }

    /** The backup creative: a plain orange panel. */
    private static byte[] image() throws Exception {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xF5, 0x8A, 0x1F));
        graphics.fillRect(0, 0, 320, 180);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws Exception {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
