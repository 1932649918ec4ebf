/*
 * Replacement for the app's servers (karaoke-server.example and ads-api.example), which can't be had here.
 * Plain JDK HTTP server; stubs/hosts maps both host names to 127.0.0.1. Every answer is computed from the
 * request and the plain-text tables in data/ (tab-separated, first line = column names).
 * Protocol as the app speaks it: a JSON array whose first object holds "code" (a string) and "results";
 * the app's own fields travel as reversed Base64 ("RB64").
 *
 * Run: java stubs/server/KaraokeServer.java [port] [dataDir]   (defaults: 80, the data/ folder beside this file)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KaraokeServer {
    static Path data;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", KaraokeServer::handle);
        server.start();
        System.out.println("KaraokeServer listening on 127.0.0.1:" + port + ", data " + data.toAbsolutePath());
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = form(ex);
        String body;
        try {
            switch (path) {
                case "/api/adsid": body = adsId(form); break;
                case "/api/apikarav6": body = apiKara(); break;
                default:
                    Path file = data.resolve("files").resolve(path.substring(1)).normalize();
                    if (file.startsWith(data.resolve("files")) && Files.isRegularFile(file)) {
                        sendFile(ex, file);
                    } else {
                        send(ex, 404, "text/plain", "not found: " + path);
                    }
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = reply(500, "\"\"");
        }
        send(ex, 200, "application/json; charset=utf-8", body);
    }

    /** The ad ids stored for the package the app names. */
    static String adsId(Map<String, String> form) throws IOException {
        for (Map<String, String> row : table("ads")) {
            if (row.get("packetname").equals(form.get("packetname"))) {
                Map<String, String> ids = new LinkedHashMap<>(row);
                ids.remove("packetname");
                return reply(200, quote("[" + object(ids, false) + "]"));
            }
        }
        return reply(404, "\"\"");
    }

    /** The app's whole configuration: settings, drawer categories, apps, new and top songs, authors, ... */
    static String apiKara() throws IOException {
        StringBuilder results = new StringBuilder("{");
        for (Map<String, String> row : table("config")) {
            results.append(quote(row.get("key"))).append(':').append(quote(rb64(row.get("value")))).append(',');
        }
        List<Map<String, String>> songs = table("songs");
        int shown = Integer.parseInt(setting("songsShown"));
        // newKara: the newest songs (highest ids), oldest of them first; the app reverses the list.
        List<Map<String, String>> newest = new ArrayList<>(songs);
        newest.sort(Comparator.comparingInt(s -> Integer.parseInt(s.get("id"))));
        newest = newest.subList(Math.max(0, newest.size() - shown), newest.size());
        // topKara: the most viewed songs, most viewed first.
        List<Map<String, String>> top = new ArrayList<>(songs);
        top.sort(Comparator.comparingInt((Map<String, String> s) -> Integer.parseInt(s.get("view"))).reversed());
        top = top.subList(0, Math.min(shown, top.size()));
        String[] songColumns = {"id", "namesong", "author", "uploader", "desciption", "view", "size", "duration"};
        results.append("\"categorys\":").append(array(table("categories"), null))
                .append(",\"listApp\":").append(array(table("apps"), null))
                .append(",\"newKara\":").append(array(newest, songColumns))
                .append(",\"topKara\":").append(array(top, songColumns))
                .append(",\"authors\":").append(array(table("authors"), null))
                .append(",\"notification\":").append(array(table("notifications"), null))
                .append(",\"events\":").append(array(table("events"), null))
                .append(",\"webupload\":").append(webUpload())
                .append(",\"videosbackground\":").append(array(table("videos"), null))
                .append('}');
        return reply(200, quote(results.toString()));
    }

    /** Upload sites: their "url" travels plain, the other fields RB64. */
    static String webUpload() throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : table("webupload")) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"category\":").append(quote(rb64(row.get("category"))))
                    .append(",\"namesite\":").append(quote(rb64(row.get("namesite"))))
                    .append(",\"url\":").append(quote(row.get("url"))).append('}');
        }
        return sb.append(']').toString();
    }

    // ---- protocol helpers ----

    static String reply(int code, String results) {
        return "[{\"code\":\"" + code + "\",\"results\":" + results + "}]";
    }

    static String rb64(String plain) {
        return new StringBuilder(Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8))).reverse().toString();
    }

    /** The rows as a JSON array of objects with RB64 values (only the given columns, or all). */
    static String array(List<Map<String, String>> rows, String[] columns) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            Map<String, String> picked = row;
            if (columns != null) {
                picked = new LinkedHashMap<>();
                for (String c : columns) picked.put(c, row.get(c));
            }
            if (sb.length() > 1) sb.append(',');
            sb.append(object(picked, true));
        }
        return sb.append(']').toString();
    }

    static String object(Map<String, String> row, boolean encode) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(e.getKey())).append(':').append(quote(encode ? rb64(e.getValue()) : e.getValue()));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    // ---- data ----

    /** data/NAME.tsv: tab-separated, the first line names the columns; "\n" in a cell is a line break. */
    static List<Map<String, String>> table(String name) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(name + ".tsv"), StandardCharsets.UTF_8);
        String[] head = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) row.put(head[i], i < cells.length ? cells[i].replace("\\n", "\n") : "");
            rows.add(row);
        }
        return rows;
    }

    static String setting(String key) throws IOException {
        for (Map<String, String> row : table("server")) {
            if (row.get("key").equals(key)) return row.get("value");
        }
        throw new IOException("no server setting " + key);
    }

    // ---- HTTP ----

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String text = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            text = text + "&" + new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void sendFile(HttpExchange ex, Path file) throws IOException {
        String type = Files.probeContentType(file);
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
