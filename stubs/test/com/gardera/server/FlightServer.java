// Stand-in for the flight search server (the Skyscanner partners API, which cannot be had here):
// a small HTTP server on this machine, at the address of R.string.flight_server_url, answering the
// two calls the app makes from its own data file flight-server.json (stubs/resources):
//   GET /apiservices/autosuggest/v1.0/<market>/<currency>/<locale>/?query=<text>&...
//       -> {"Places":[{PlaceId, PlaceName, CountryId, CountryName}]}, the places whose name starts
//          with the query's letters, ignoring case;
//   GET /apiservices/browsequotes/v1.0/<market>/<currency>/<locale>/<from>/<to>/<yyyy-MM[-dd]>?...
//       -> {"Quotes":[{QuoteId, MinPrice, Direct, OutboundLeg{OriginId, DestinationId,
//          DepartureDate}}]}, the fares of that route (the same every month).
// Anything else answers 404; a malformed date answers 400. The API key is not checked.
package com.gardera.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;

public class FlightServer {

    /** The port of R.string.flight_server_url. */
    public static final int PORT = 8765;

    private static final String AUTOSUGGEST = "/apiservices/autosuggest/v1.0/";
    private static final String BROWSEQUOTES = "/apiservices/browsequotes/v1.0/";

    /** Starts the server once per JVM (test classes may run in different class loaders). */
    public static synchronized void start() throws IOException {
        if (System.getProperty("gardera.flightserver") != null) {
            return;
        }
        JSONObject data;
        try (InputStream in = FlightServer.class.getClassLoader().getResourceAsStream("flight-server.json");
             Scanner scanner = new Scanner(in, "UTF-8")) {
            data = new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IOException("flight-server.json unreadable", e);
        }
        final JSONArray places = data.optJSONArray("Places");
        final JSONArray quotes = data.optJSONArray("Quotes");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith(AUTOSUGGEST)) {
                    reply(exchange, 200, new JSONObject().put("Places", suggest(places, query(exchange))));
                } else if (path.startsWith(BROWSEQUOTES) && path.split("/").length == 10) {
                    String[] part = path.split("/");
                    if (!part[9].matches("\\d{4}-\\d{2}(-\\d{2})?")) {
                        reply(exchange, 400, new JSONObject().put("message", "bad date"));
                    } else {
                        reply(exchange, 200, new JSONObject().put("Quotes", fares(quotes, part[7], part[8], part[9])));
                    }
                } else {
                    reply(exchange, 404, new JSONObject().put("message", "not found"));
                }
            } catch (Exception e) {
                reply(exchange, 500, new JSONObject());
            }
        });
        server.start();
        System.setProperty("gardera.flightserver", String.valueOf(PORT));
    }

    /** The "query" parameter with only its letters, digits and spaces, in lower case. */
    private static String query(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith("query=")) {
                return URLDecoder.decode(pair.substring(6), "UTF-8")
                        .replaceAll("[^\\p{L}\\p{N} ]", "").trim().toLowerCase(Locale.ROOT);
            }
        }
        return "";
    }

    private static JSONArray suggest(JSONArray places, String query) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; query.length() > 0 && i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (place.getString("PlaceName").toLowerCase(Locale.ROOT).startsWith(query)) {
                found.put(place);
            }
        }
        return found;
    }

    private static JSONArray fares(JSONArray quotes, String from, String to, String date) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < quotes.length(); i++) {
            JSONObject fare = quotes.getJSONObject(i);
            if (fare.getString("OriginId").equals(from) && fare.getString("DestinationId").equals(to)) {
                found.put(new JSONObject().put("QuoteId", found.length() + 1)
                        .put("MinPrice", fare.getInt("MinPrice")).put("Direct", fare.getBoolean("Direct"))
                        .put("OutboundLeg", new JSONObject().put("OriginId", from).put("DestinationId", to)
                                .put("DepartureDate", date.substring(0, 7) + "-01T00:00:00")));
            }
        }
        return found;
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
