package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the servers the app talks to (the weather API, the CMS, the map-file host and
 * the push-registration host), which can't be reached here. The app's host setting sends
 * https://HOST/path to BASE/HOST/path, answered from a data folder:
 * - servertime: the current time in milliseconds;
 * - the file DATA/HOST/path, or DATA/HOST/path.json, for any method;
 * - a POST to a folder: the document named by the form's first value (weather_v2's selection,
 *   day's date), NAME.LANG.json for the form's lang where the folder has it, else NAME.json;
 * - a GET with q=["a","b"] on a folder: the JSON array of its documents a.json, b.json.
 * A document it lacks is a 404. Every request (method, path and query, form) is recorded in
 * {@link #requests} and printed.
 * Run: java stubs/server/ReplacementServer.java PORT DATA_DIR
 */
public class ReplacementServer {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final File data;

    private ReplacementServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static ReplacementServer start(int port, File data) throws IOException {
        return new ReplacementServer(port, data);
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " at http://127.0.0.1:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = method + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
        requests.add(request);
        System.out.println(request);

        Map<String, String> form = parseForm(body);
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        File file = new File(data, path);
        File json = new File(data, path + ".json");
        byte[] answer = null;
        String type = "application/json; charset=utf-8";
        if (path.endsWith("/servertime")) {
            answer = String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8);
        } else if (file.isFile() || json.isFile()) {
            File found = file.isFile() ? file : json;
            answer = Files.readAllBytes(found.toPath());
            String guessed = URLConnection.guessContentTypeFromName(found.getName());
            type = guessed != null ? guessed : type;
        } else if (file.isDirectory() && method.equals("POST") && !form.isEmpty()) {
            String name = form.values().iterator().next();
            File perLanguage = new File(file, name + "." + form.get("lang") + ".json");
            File document = perLanguage.isFile() ? perLanguage : new File(file, name + ".json");
            answer = document.isFile() ? Files.readAllBytes(document.toPath()) : null;
        } else if (file.isDirectory() && query.containsKey("q")) {
            List<String> documents = new ArrayList<>();
            for (String name : query.get("q").replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                File document = new File(file, name + ".json");
                if (document.isFile()) {
                    documents.add(Files.readString(document.toPath()).trim());
                }
            }
            answer = ("[" + String.join(",", documents) + "]").getBytes(StandardCharsets.UTF_8);
        }

        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }
}
