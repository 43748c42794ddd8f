/*
 * Stand-in for the app's two web services, which can't be reached here: the guide service
 * (huibo.php, a channel's programmes for one day) and the update service (update.php and the
 * apk it points to). The app reaches it through the JVM's proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=18089), so its own addresses stay as written.
 */
package com.ixrevex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class ServiceStub {
    public static final int PORT = 18089;
    public static final String APK_URL = "http://api.veryhd.net/api/huibo/maxtvplayback.apk";

    /** Each channel's day: "HHmm title", a programme ending where the next begins. btv1 has none. */
    static final Map<String, String[]> SCHEDULES = new HashMap<>();
    static {
        SCHEDULES.put("cctv1", new String[] {"0000 今日说法", "0600 朝闻天下", "0900 电视剧", "1200 新闻30分",
                "1235 今日说法", "1900 新闻联播", "1931 焦点访谈", "1945 黄金档剧场"});
        SCHEDULES.put("cctv2", new String[] {"0000 经济信息联播", "0800 第一时间", "1200 天下财经", "2000 经济半小时"});
        SCHEDULES.put("cctv5", new String[] {"0000 体育新闻", "1000 篮球公园", "1930 体育新闻", "2000 足球之夜"});
    }

    /** A channel's guide requests wait here until its latch opens, as a slow answer would. */
    public static final Map<String, CountDownLatch> HELD = new ConcurrentHashMap<>();

    private static HttpServer server;
    private static String offeredJson;
    private static byte[] offeredApk;

    /** Starts the stand-in once on 127.0.0.1:18089. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/api/huibo/huibo.php", ServiceStub::guide);
        server.createContext("/api/huibo/update.php", exchange -> {
            byte[] json = offeredJson == null ? null : offeredJson.getBytes(StandardCharsets.UTF_8);
            send(exchange, json == null ? 404 : 200, json);
        });
        server.createContext("/api/huibo/maxtvplayback.apk",
                exchange -> send(exchange, offeredApk == null ? 404 : 200, offeredApk));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Has update.php offer this version and serve these bytes at APK_URL; null offers none. */
    public static synchronized void offer(int versionCode, String versionName, byte[] apk) {
        offeredJson = apk == null ? null : "{\"versionCode\":" + versionCode + ",\"versionName\":\""
                + versionName + "\",\"apkUrl\":\"" + APK_URL + "\"}";
        offeredApk = apk;
    }

    /** ?key=CODE&date=yyyyMMdd: the channel's schedule applied to that date. */
    private static void guide(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        LocalDate day;
        try {
            day = LocalDate.parse(String.valueOf(query.get("date")), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            send(exchange, 400, null);
            return;
        }
        CountDownLatch held = HELD.get(String.valueOf(query.get("key")));
        try {
            if (held != null) {
                held.await();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String date = day.format(DateTimeFormatter.BASIC_ISO_DATE);
        String[] schedule = SCHEDULES.getOrDefault(query.get("key"), new String[0]);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<huibolist>\n");
        for (int i = 0; i < schedule.length; i++) {
            String end = i + 1 < schedule.length ? date + schedule[i + 1].substring(0, 4)
                    : day.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "0000";
            xml.append("<huibo id=\"").append(i + 1).append("\" title=\"").append(schedule[i].substring(5))
                    .append("\" time=\"").append(date).append(schedule[i], 0, 4).append('-').append(end)
                    .append("\"/>\n");
        }
        send(exchange, 200, xml.append("</huibolist>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
