/*
 * Stand-in for the weather service behind IT2Utils.splitWeatherUri, which cannot be had here, on loopback (the
 * manifest's WEATHER_SERVICE_ADDRESS points at it). GET /telematics/v3/weather?location=<city>&output=json&ak=..
 * answers {"error":0,"status":"success","date":..,"results":[{"currentCity":city,"weather_data":[..]}]} with the
 * city's days from the data file stubs/standin/weather.json (read from the working directory at each request:
 * city -> [{"date","weather","wind","temperature"}, ..]), and {"error":-3,"status":"No result available"} for a
 * city that is not in it.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class WeatherStandIn {
    public static final int PORT = 18082;
    public static final String DATA_FILE = "stubs/standin/weather.json";

    private static final Logger Log = LoggerManager.getLogger(WeatherStandIn.class);
    private static WeatherStandIn running;

    private final HttpServer http;

    private WeatherStandIn() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        http.createContext("/telematics/v3/weather", this::weather);
        http.start();
        Log.i("weather stand-in on http://127.0.0.1:%d", PORT);
    }

    public static synchronized WeatherStandIn start() {
        if (running == null) {
            try {
                running = new WeatherStandIn();
            } catch (IOException e) {
                throw new IllegalStateException("weather stand-in cannot start", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    private void weather(HttpExchange ex) throws IOException {
        String city = query(ex.getRequestURI().getRawQuery(), "location");
        JSONObject answer = new JSONObject(true);
        JSONArray days = city == null ? null : JSON.parseObject(
                new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getJSONArray(city);
        if (days == null) {
            answer.put("error", -3);
            answer.put("status", "No result available");
        } else {
            JSONObject result = new JSONObject(true);
            result.put("currentCity", city);
            result.put("weather_data", days);
            answer.put("error", 0);
            answer.put("status", "success");
            answer.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            answer.put("results", new JSONArray().fluentAdd(result));
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The URL-decoded value of a query parameter, or null. */
    private static String query(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }
}
