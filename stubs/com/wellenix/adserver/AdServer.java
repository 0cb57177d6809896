// Stand-in for the ad SDK's own servers, which can't be reached here: the ad server
// (URLUtils.AD_REQUEST_URL) and the config server (URLUtils.URL_LIST_REQUEST_URL), plus the
// tracking URLs its replies carry. It listens on 127.0.0.1 on a free port; use() points the SDK
// at it.
package com.wellenix.adserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wellenix.sdk.utils.URLUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Ad request: a JSON POST {"appid","slot_id","ad_type",...}. A slot added with slot(id, sdkCode)
 * gets {"ResponseCode":"0","detail":[ad]}, the ad sized for its ad_type ("banner",
 * "interstitial", "native", "video"), its creative and trackers pointing back here; any other
 * slot gets {"ResponseCode":"4001","msg":...}. Config request: "?publisherID=id" gets the URL
 * list, a missing id gets ResponseCode "4002". Every other path counts as a tracking hit, is
 * recorded (path, query and any body) and answered "ok".
 */
public class AdServer implements Closeable {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, String> slots = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> fields = new ConcurrentHashMap<>();
    private final List<String> hits = new CopyOnWriteArrayList<>();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Serves ads for slotId, rendered by the SDK ("") or handed to "YouDao_SDK"/"XunFei_SDK". */
    public AdServer slot(String slotId, String sdkCode) {
        slots.put(slotId, sdkCode);
        return this;
    }

    /** Sets a field of slotId's ad, e.g. ("click_action", 2) or ("deeplink", "scheme://x"). */
    public AdServer set(String slotId, String field, Object value) {
        fields.computeIfAbsent(slotId, k -> new JsonObject()).add(field, new Gson().toJsonTree(value));
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Points the SDK's ad and config requests at this server. */
    public AdServer use() {
        URLUtils.AD_REQUEST_URL = url("/api/v1/sdk");
        URLUtils.URL_LIST_REQUEST_URL = url("/config");
        return this;
    }

    /** The tracking hits received so far, in order. */
    public List<String> hits() {
        return hits;
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        String reply;
        if (path.equals("/api/v1/sdk")) {
            reply = ad(body);
        } else if (path.equals("/config")) {
            reply = config(query);
        } else {
            hits.add(path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
            reply = "ok";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.startsWith("{") ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String ad(String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return error("4000", "bad request");
        }
        String slotId = request.has("slot_id") ? request.get("slot_id").getAsString() : "";
        String adType = request.has("ad_type") ? request.get("ad_type").getAsString() : "";
        String sdkCode = slots.get(slotId);
        if (sdkCode == null) {
            return error("4001", "unknown slot " + slotId);
        }
        int width = 640;
        int height = adType.equals("banner") ? 100 : adType.equals("interstitial") ? 500 : 360;
        String q = "?slot=" + slotId;
        String link = url("/landing" + q);
        JsonObject ad = new JsonObject();
        ad.addProperty("sdk_code", sdkCode);
        ad.addProperty("slot_id", slotId);
        ad.addProperty("width", width);
        ad.addProperty("height", height);
        ad.addProperty("html", "<html><body style='margin:0'><a href='" + link + "'>" + adType + " ad, slot " + slotId + "</a></body></html>");
        ad.addProperty("click_action", 1);
        ad.addProperty("title", adType + " ad");
        ad.addProperty("desc", "slot " + slotId);
        ad.addProperty("link", link);
        ad.addProperty("banner_imgsrc", url("/image" + q));
        ad.add("native_imgs", urls("/image" + q));
        ad.add("exposure_tracking", urls("/track/show" + q));
        ad.add("click_tracking", urls("/track/click" + q));
        ad.addProperty("sdk_request_tracking", url("/track/sdk" + q + "&code={__xy_code}&msg={__xy_msg}&time={__xy_time}"));
        ad.add("video_loaded_trackers", urls("/track/video_loaded" + q));
        ad.add("start_play_trackers", urls("/track/play_start" + q));
        ad.add("end_play_trackers", urls("/track/play_end" + q));
        JsonObject extend = new JsonObject();
        for (String event : new String[]{"deeplink_evoke", "download_start", "download_complete", "installation_start", "installation_complete"}) {
            extend.add(event, urls("/track/" + event + q));
        }
        ad.add("extend_tracking", extend);
        JsonObject set = fields.getOrDefault(slotId, new JsonObject());
        for (String field : set.keySet()) {
            ad.add(field, set.get(field));
        }
        JsonArray detail = new JsonArray();
        detail.add(ad);
        JsonObject reply = new JsonObject();
        reply.addProperty("ResponseCode", "0");
        reply.add("detail", detail);
        return reply.toString();
    }

    private String config(String query) {
        String publisher = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("publisherID=")) {
                publisher = URLDecoder.decode(pair.substring("publisherID=".length()), StandardCharsets.UTF_8);
            }
        }
        if (publisher.isEmpty()) {
            return error("4002", "no publisherID");
        }
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"burl", "purl", "rurl", "hsburl", "iurl", "logurl", "popadurl", "djs", "feedbackurl"}) {
            detail.addProperty(key, url("/track/" + key + "?publisher=" + publisher));
        }
        detail.addProperty("syncafter", 60000L);
        JsonObject reply = new JsonObject();
        reply.addProperty("ResponseCode", "0");
        reply.add("detail", detail);
        return reply.toString();
    }

    private JsonArray urls(String path) {
        JsonArray array = new JsonArray();
        array.add(url(path));
        return array;
    }

    private static String error(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ResponseCode", code);
        reply.addProperty("msg", msg);
        return reply.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
