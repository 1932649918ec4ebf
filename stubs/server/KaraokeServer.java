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
    /** What the app sends (reports, suggestions, beat updates, uploads) is kept here while the server runs. */
    static Path uploads;
    static final Map<String, List<Map<String, String>>> stored = new LinkedHashMap<>();
    static final Map<String, Integer> videoViews = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        uploads = Files.createTempDirectory("karaoke-uploads");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", KaraokeServer::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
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
                case "/api/parsedatakara": body = parseDataKara(form); break;
                case "/api/search": body = search(form); break;
                case "/api/datakaramore": body = dataKaraMore(form); break;
                case "/api/misstakesong": body = mistakeSong(form); break;
                case "/api/reporterror": body = store("reports", form); break;
                case "/api/missingfilesong": body = store("missingfiles", form); break;
                case "/api/videosbackground": body = videoViewed(form); break;
                case "/api/listcard": body = reply(200, array(table("cards"), null)); break;
                case "/api/listbeatupdate":
                    body = reply(200, array(table("beats"), new String[] {"id", "nameSong", "author", "duration", "size"}));
                    break;
                case "/api/parsebeatupdate": body = parseBeatUpdate(form); break;
                case "/api/updatebeatuser": body = beatUpdate(form); break;
                case "/api/uploadfile": body = upload(ex); break;
                case "/api/marketcategory": body = reply(200, quote(array(table("market_categories"), null))); break;
                case "/api/marketnewproduct": body = marketHome(); break;
                case "/api/marketproducts": body = marketProducts(form); break;
                case "/api/marketsearchproduct": body = marketSearch(form); break;
                case "/api/marketproductdetail": body = marketProduct(form); break;
                case "/api/marketorder": body = marketOrder(form); break;
                case "/api/marketorderdetail": body = marketOrderLines(form); break;
                default:
                    if (path.startsWith("/stored/")) {
                        // what the app has sent of one kind (reports, suggestions, orders...), one JSON object a line
                        body = storedAsText(path.substring("/stored/".length()));
                        break;
                    }
                    Path file = data.resolve("files").resolve(path.substring(1)).normalize();
                    if (path.startsWith("/uploads/")) {
                        file = uploads.resolve(path.substring("/uploads/".length())).normalize();
                    }
                    if ((file.startsWith(data.resolve("files")) || file.startsWith(uploads)) && Files.isRegularFile(file)) {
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

    static final String[] SONG_COLUMNS = {"id", "namesong", "author", "uploader", "desciption", "view", "size", "duration"};

    /** One song's play data: its name, the track URLs (full song and the 30/50/70 beat tones), length and timed lyrics. */
    static String parseDataKara(Map<String, String> form) throws IOException {
        Map<String, String> song = find(table("songs"), "id", form.get("index"));
        if (song == null) {
            return reply(404, "[]");
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("namesong", song.get("namesong"));
        result.put("author", song.get("author"));
        result.put("url", BASE + song.get("mp3"));
        for (String tone : new String[] {"30", "50", "70"}) {
            result.put("urlwav" + tone, BASE + song.get("wav" + tone));
        }
        for (String key : new String[] {"user_driver_mp3", "user_driver_wav30", "user_driver_wav50", "user_driver_wav70"}) {
            result.put(key, "0");
        }
        for (String key : new String[] {"urlmp3driver", "wav70vidriver", "wav50vidriver", "wav30vidriver"}) {
            result.put(key, "");
        }
        // A song whose data names a driver copy of its full track (a WAV) gets user_driver_mp3 "1" and its full URL.
        String driver = song.getOrDefault("mp3driver", "");
        if (!driver.isEmpty()) {
            result.put("user_driver_mp3", "1");
            result.put("urlmp3driver", BASE + driver);
        }
        result.put("duration", song.get("duration"));
        result.put("size", song.get("size"));
        result.put("source", "{\"content\":" + quote(timedLyrics(song.get("id"))) + "}");
        return reply(200, "[" + object(result, true) + "]");
    }

    /**
     * data/lyrics/ID.txt: one sung line per text line, "SEX|SECONDS word SECONDS word ..." (sex m, f or b),
     * as {"lines":[{"sex":..,"words":[{"stringTime":..,"startTime":..,"text":..}]}]}.
     */
    static String timedLyrics(String id) throws IOException {
        StringBuilder sb = new StringBuilder("{\"lines\":[");
        boolean firstLine = true;
        for (String line : Files.readAllLines(data.resolve("lyrics").resolve(id + ".txt"), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) continue;
            String[] sexAndWords = line.split("\\|", 2);
            String[] tokens = sexAndWords[1].trim().split("\\s+");
            sb.append(firstLine ? "" : ",").append("{\"sex\":").append(quote(sexAndWords[0])).append(",\"words\":[");
            for (int i = 0; i + 1 < tokens.length; i += 2) {
                sb.append(i == 0 ? "" : ",").append("{\"stringTime\":").append(quote(tokens[i]))
                        .append(",\"startTime\":").append(quote(tokens[i])).append(",\"text\":").append(quote(tokens[i + 1] + " ")).append('}');
            }
            sb.append("]}");
            firstLine = false;
        }
        return sb.append("]}").toString();
    }

    /** Free-text search on song name and author ("uizahacka"), or an author's songs by the author's id ("ngunhubo"). */
    static String search(Map<String, String> form) throws IOException {
        String key = form.getOrDefault("keySearch", "").trim();
        List<Map<String, String>> found = new ArrayList<>();
        if ("ngunhubo".equals(form.get("typeSearch"))) {
            Map<String, String> author = find(table("authors"), "id", key);
            for (Map<String, String> song : table("songs")) {
                if (author != null && song.get("author").equals(author.get("name"))) found.add(song);
            }
        } else {
            String wanted = plain(key);
            for (Map<String, String> song : table("songs")) {
                if (!wanted.isEmpty() && (plain(song.get("namesong")).contains(wanted) || plain(song.get("author")).contains(wanted))) {
                    found.add(song);
                }
            }
        }
        return reply(200, quote(array(found, SONG_COLUMNS)));
    }

    /** More songs for the new-songs list: the next page (config maxRows songs) after the first INDEX, newest first. */
    static String dataKaraMore(Map<String, String> form) throws IOException {
        List<Map<String, String>> songs = new ArrayList<>(table("songs"));
        songs.sort(Comparator.comparingInt((Map<String, String> s) -> Integer.parseInt(s.get("id"))).reversed());
        int from = Math.max(0, Math.min(songs.size(), Integer.parseInt(form.getOrDefault("index", "0").trim())));
        int page = Integer.parseInt(find(table("config"), "key", "maxRows").get("value"));
        List<Map<String, String>> more = songs.subList(from, Math.min(songs.size(), from + page));
        return reply(200, quote("[" + array(more, SONG_COLUMNS) + "]"));
    }

    /** A suggested song: 201 when a song of that name was suggested before, else kept and 200. */
    static String mistakeSong(Map<String, String> form) {
        String name = plain(b64(form.get("parammers1")));
        for (Map<String, String> earlier : stored.getOrDefault("suggestions", new ArrayList<>())) {
            if (plain(b64(earlier.get("parammers1"))).equals(name)) {
                return reply(201, "\"\"");
            }
        }
        return store("suggestions", form);
    }

    /** A lyric for a beat that already has one sent is not stored again. */
    static synchronized String beatUpdate(Map<String, String> form) {
        for (Map<String, String> earlier : stored.getOrDefault("beatupdates", new ArrayList<>())) {
            if (String.valueOf(earlier.get("parammers2")).equals(form.get("parammers2"))) {
                return reply(201, "\"\"");
            }
        }
        return store("beatupdates", form);
    }

    static synchronized String storedAsText(String kind) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> row : stored.getOrDefault(kind, new ArrayList<>())) sb.append(object(row, false)).append('\n');
        return sb.toString();
    }

    static synchronized String store(String kind, Map<String, String> form) {
        stored.computeIfAbsent(kind, k -> new ArrayList<>()).add(form);
        System.out.println("stored " + kind + ": " + form);
        return reply(200, "\"\"");
    }

    /** A downloaded background video counts one more view. */
    static synchronized String videoViewed(Map<String, String> form) throws IOException {
        if (find(table("videos"), "id", form.get("index")) == null) {
            return reply(404, "\"\"");
        }
        videoViews.merge(form.get("index"), 1, Integer::sum);
        return store("videoviews", form);
    }

    /** A beat to update: its details and its lyric text (plain, one line per line) and audio URL. */
    static String parseBeatUpdate(Map<String, String> form) throws IOException {
        Map<String, String> beat = find(table("beats"), "id", form.get("index"));
        if (beat == null) {
            return reply(404, "[]");
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (String key : new String[] {"id", "nameSong", "author", "duration", "size"}) result.put(key, beat.get(key));
        result.put("source", "{\"content\":" + quote(beat.get("lyric")) + "}");
        result.put("url", BASE + beat.get("file"));
        return reply(200, "[" + object(result, true) + "]");
    }

    /** A multipart upload (field "uploadfile"): the file is kept and its public link answered (RB64). */
    static String upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"uploadfile\"");
        if (part < 0) {
            return reply(400, "\"\"");
        }
        int nameStart = text.indexOf("filename=\"", part) + "filename=\"".length();
        String fileName = Paths.get(text.substring(nameStart, text.indexOf('"', nameStart))).getFileName().toString();
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        String stored = System.currentTimeMillis() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(uploads.resolve(stored), java.util.Arrays.copyOfRange(body, start, end));
        return reply(200, quote(rb64(BASE + "uploads/" + stored)));
    }

    // ---- the shop ----

    static final String[] PRODUCT_COLUMNS = {"id", "tensanpham", "giasanpham", "giagocsanpham", "hinhanhsanpham", "motasanpham", "idsanpham"};

    /** The shop's home: the newest products, the banners, the hotline and the shop's pages. */
    static String marketHome() throws IOException {
        List<Map<String, String>> products = new ArrayList<>(table("market_products"));
        products.sort(Comparator.comparingInt((Map<String, String> p) -> Integer.parseInt(p.get("id"))).reversed());
        int shown = Integer.parseInt(setting("newProductsShown"));
        StringBuilder sb = new StringBuilder("{\"arrsanpham\":")
                .append(array(products.subList(0, Math.min(shown, products.size())), PRODUCT_COLUMNS))
                .append(",\"arrbanner\":").append(array(table("market_banners"), null));
        for (Map<String, String> row : table("market_info")) {
            sb.append(',').append(quote(row.get("key"))).append(':').append(quote(rb64(row.get("value"))));
        }
        return reply(200, quote(sb.append('}').toString()));
    }

    /** One page (from 1) of a category's products; an empty page ends the list. */
    static String marketProducts(Map<String, String> form) throws IOException {
        List<Map<String, String>> inType = new ArrayList<>();
        for (Map<String, String> p : table("market_products")) {
            if (p.get("idsanpham").equals(form.getOrDefault("idsanpham", "").trim())) inType.add(p);
        }
        int size = Integer.parseInt(setting("productsPerPage"));
        int from = Math.min(inType.size(), Math.max(0, Integer.parseInt(form.getOrDefault("page", "1").trim()) - 1) * size);
        return reply(200, quote(array(inType.subList(from, Math.min(inType.size(), from + size)), PRODUCT_COLUMNS)));
    }

    /** Products whose name holds the key (Base64 in the request); 201 when none does. */
    static String marketSearch(Map<String, String> form) throws IOException {
        String key = plain(b64(form.get("keysearch")));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> p : table("market_products")) {
            if (!key.isEmpty() && plain(p.get("tensanpham")).contains(key)) found.add(p);
        }
        return found.isEmpty() ? reply(201, "\"[]\"") : reply(200, quote(array(found, PRODUCT_COLUMNS)));
    }

    static String marketProduct(Map<String, String> form) throws IOException {
        Map<String, String> product = find(table("market_products"), "id", form.get("idsanpham"));
        if (product == null) {
            return reply(404, "\"[]\"");
        }
        List<Map<String, String>> one = new ArrayList<>();
        one.add(product);
        return reply(200, quote(array(one, PRODUCT_COLUMNS)));
    }

    /** An order's customer (name, gender, address, email in Base64; phone plain): kept, its number answered. */
    static synchronized String marketOrder(Map<String, String> form) {
        Map<String, String> order = new LinkedHashMap<>();
        order.put("madonhang", form.get("madonhang"));
        for (String key : new String[] {"tenkhachhang", "gioitinh", "diachi", "email"}) order.put(key, b64(form.get(key)));
        order.put("sodienthoai", form.get("sodienthoai"));
        if (order.get("tenkhachhang").trim().isEmpty() || order.get("sodienthoai") == null || order.get("sodienthoai").trim().isEmpty()) {
            return reply(400, "\"\"");
        }
        List<Map<String, String>> orders = stored.computeIfAbsent("orders", k -> new ArrayList<>());
        orders.add(order);
        System.out.println("stored order: " + order);
        return reply(200, quote(String.valueOf(orders.size())));
    }

    /** The lines (JSON, Base64) of an order the server holds (its number in Base64). */
    static synchronized String marketOrderLines(Map<String, String> form) {
        String number = b64(form.get("userinfo")).trim();
        List<Map<String, String>> orders = stored.getOrDefault("orders", new ArrayList<>());
        if (!number.matches("\\d+") || Integer.parseInt(number) < 1 || Integer.parseInt(number) > orders.size()) {
            return reply(404, "\"\"");
        }
        orders.get(Integer.parseInt(number) - 1).put("lines", b64(form.get("json_decode")));
        System.out.println("stored order lines: " + orders.get(Integer.parseInt(number) - 1));
        return reply(200, quote(number));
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

    static final String BASE = "http://karaoke-server.example/";

    /** A Base64 request field (the app sends it with or without padding and line breaks). */
    static String b64(String value) {
        if (value == null) return "";
        return new String(Base64.getMimeDecoder().decode(value.trim()), StandardCharsets.UTF_8);
    }

    /** Lower case without Vietnamese marks, for matching searches and names. */
    static String plain(String s) {
        String n = java.text.Normalizer.normalize(s.toLowerCase(), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.replace('đ', 'd').replaceAll("\\s+", " ").trim();
    }

    static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(column).equals(value == null ? null : value.trim())) return row;
        }
        return null;
    }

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
        String name = file.getFileName().toString();
        String type = name.endsWith(".php") || !name.contains(".") ? "text/html; charset=utf-8" : Files.probeContentType(file);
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
