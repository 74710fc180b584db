/*
 * Stand-in for the maker's promotion server (market catalog, download reports, push check-in and
 * feedback, icons and APKs); the real service is not rebuilt here. It serves only what it is
 * started with: for action=market_index the catalog file (404 without one), for
 * action=promo_checkin the push reply file (done=0 without one), for every other action an
 * acknowledgement; each report it receives is printed and kept. A GET serves the file of that
 * path from the given folder.
 *
 * Run: java stubs/server/promo/PromoServer.java CATALOG.json|- [PUSH.json|-] [FOLDER]
 * It listens on 127.0.0.1:80; stubs/hosts maps the code's host names there.
 */
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PromoServer {
    private final HttpServer server;
    private final File catalog;
    private final File push;
    private final File folder;
    /** Every form POST received, as its decoded fields, in order. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    public PromoServer(File catalog, File push, File folder) throws IOException {
        this.catalog = catalog;
        this.push = push;
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reports.add(form);
                System.out.println("report " + exchange.getRequestURI().getPath() + " " + form);
                String action = form.getOrDefault("action", "");
                if (action.equals("market_index")) {
                    if (catalog != null) reply(exchange, 200, Files.readAllBytes(catalog.toPath()));
                    else reply(exchange, 404, new byte[0]);
                } else if (action.equals("promo_checkin")) {
                    reply(exchange, 200, push != null ? Files.readAllBytes(push.toPath()) : "{\"done\":\"0\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 200, "{\"done\":\"1\"}".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                File file = folder == null ? null : new File(folder, exchange.getRequestURI().getPath());
                if (file != null && file.isFile()) reply(exchange, 200, Files.readAllBytes(file.toPath()));
                else reply(exchange, 404, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        File push = args.length > 1 && !args[1].equals("-") ? new File(args[1]) : null;
        File folder = args.length > 2 ? new File(args[2]) : null;
        new PromoServer(args[0].equals("-") ? null : new File(args[0]), push, folder);
        System.out.println("promotion server stand-in on 127.0.0.1:80");
    }
}
