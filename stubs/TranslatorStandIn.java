/*
 * Stand-in for the app's translation server, for runs and tests on this machine; it is not that
 * server. It answers the app's calls under /Native/{ApiKey}/{DeviceID}/ over http on 127.0.0.1:80
 * and https on 127.0.0.1:443 (the certificate in standin.p12), from the data files beside it:
 * glossary.tsv (word by word translation), conversations.tsv, articles.tsv, books.tsv and
 * settings.properties; files/ holds the pictures and the clip that it serves. Translations are
 * kept per device for the history while it runs.
 *
 * Start it from the project's root: java stubs/TranslatorStandIn.java YOUR_API_KEY
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TranslatorStandIn {
    static final Path DIR = Path.of("stubs");
    static final String WRONG_KEY = "کلید برنامه معتبر نیست.";
    static final Pattern WORD = Pattern.compile("(\\P{L}*)(.*?)(\\P{L}*)");
    static String apiKey;
    static Properties settings = new Properties();
    static Map<String, List<String>> histories = new HashMap<>();
    static int lastId;

    public static void main(String[] args) throws Exception {
        apiKey = args[0];
        try (InputStream in = Files.newInputStream(DIR.resolve("settings.properties"))) {
            settings.load(in);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "standin".toCharArray();
        try (InputStream in = new FileInputStream(DIR.resolve("standin.p12").toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", TranslatorStandIn::handle);
            server.start();
        }
        System.out.println("Server stand-in answers on 127.0.0.1:80 and :443 for key " + apiKey);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Path file = file(path);
                boolean found = Files.isRegularFile(file);
                send(exchange, found ? 200 : 404, path.endsWith(".wav") ? "audio/wav" : "image/png",
                        found ? Files.readAllBytes(file) : new byte[0]);
                return;
            }
            String[] parts = path.split("/");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String answer = parts.length == 5 && parts[1].equals("Native")
                    ? answer(parts[2].equals(apiKey), parts[3], parts[4], query) : null;
            send(exchange, answer == null ? 404 : 200, answer != null && answer.startsWith("{")
                    ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                    (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to one call of the app, or null for a call that this server does not know. */
    static String answer(boolean keyOk, String device, String call, Map<String, String> query) throws IOException {
        String files = settings.getProperty("files");
        switch (call) {
            case "deviceid":
                return UUID.randomUUID().toString().replace("-", "");
            case "translate": {
                String text = query.get("q").replace('-', ' ').replace('_', '-');
                String result;
                if (!keyOk)
                    result = WRONG_KEY;
                else if (text.matches("https?://\\S+"))
                    result = "selftranslate:" + text;
                else {
                    result = translate(text, query.get("from"), query.get("to"));
                    histories.computeIfAbsent(device, d -> new ArrayList<>()).add(object("id", String.valueOf(++lastId),
                            "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                            "from", query.get("from"), "to", query.get("to"), "query", text, "result", result));
                }
                return "{\"Translate\":[" + object("Result", result, "Voice", "silence.wav",
                        "Banner", settings.getProperty("banner", "#"), "BannerLink", settings.getProperty("bannerlink", "#"),
                        "HasError", String.valueOf(!keyOk)) + "]}";
            }
            case "voice":
                return Files.isRegularFile(file(query.get("file"))) ? files + query.get("file") : null;
            case "history": {
                List<String> queries = histories.getOrDefault(device, List.of());
                List<String> newest = new ArrayList<>();
                for (int i = queries.size() - 1; i >= 0 && newest.size() < Integer.parseInt(query.get("items")); i--)
                    newest.add(queries.get(i));
                return "{\"Queries\":[" + String.join(",", newest) + "]}";
            }
            case "conversation": {
                if (!keyOk)
                    return "{\"Conversation\":[" + object("ID", "0", "Title", WRONG_KEY, "Text", null) + "]}";
                List<String[]> rows = rows("conversations.tsv");
                int item = Integer.parseInt(query.get("item")) % rows.size();
                String[] row = rows.get(item);
                return "{\"Conversation\":[" + object("ID", String.valueOf(item), "Title", row[0], "Text", row[1],
                        "Speaker1Name", row[2], "Speaker1Pic", files + "picture.png",
                        "Speaker2Name", row[3], "Speaker2Pic", files + "picture.png",
                        "Voice1", files + "silence.wav?line=1", "Voice2", files + "silence.wav?line=2",
                        "Voice3", files + "silence.wav?line=3",
                        "NextId", String.valueOf((item + 1) % rows.size()),
                        "PrevId", item == 0 ? "313" : String.valueOf(item - 1)) + "]}";
            }
            case "article":
            case "book": {
                List<String> items = new ArrayList<>();
                for (String[] row : rows(call + "s.tsv"))
                    items.add(object("Title", row[0], "Summary", row[1], "Pic", files + "picture.png"));
                return "{\"" + (call.equals("article") ? "Articles" : "Books") + "\":[" + String.join(",", items) + "]}";
            }
            default:
                return null;
        }
    }

    /** The file of files/ that a name ends in. */
    static Path file(String name) {
        return DIR.resolve("files").resolve(Path.of(name).getFileName());
    }

    /** Translates word by word through glossary.tsv; a word it lacks, or a language, stays as it is. */
    static String translate(String text, String from, String to) throws IOException {
        List<String> lines = Files.readAllLines(DIR.resolve("glossary.tsv"));
        List<String> languages = Arrays.asList(lines.get(0).split("\t"));
        int f = languages.indexOf(from), t = languages.indexOf(to);
        Map<String, String> glossary = new HashMap<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] row = line.split("\t");
            if (f >= 0 && t >= 0)
                glossary.put(row[f].toLowerCase(), row[t]);
        }
        StringBuilder out = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            Matcher m = WORD.matcher(word);
            m.matches();
            String found = glossary.getOrDefault(m.group(2).toLowerCase(), m.group(2));
            out.append(out.length() == 0 ? "" : " ").append(m.group(1)).append(found).append(m.group(3));
        }
        return out.toString();
    }

    /** The rows of a tab separated data file, less its header. */
    static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve(name)))
            rows.add(line.split("\t"));
        return rows.subList(1, rows.size());
    }

    /** A JSON object of the given names and string values; a null value stays null. */
    static String object(String... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2)
            json.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(pairs[i + 1] == null ? "null" : quote(pairs[i + 1]));
        return json.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray())
            q.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return q.append('"').toString();
    }

    /** The query's parameters; bytes that came unescaped are read as UTF-8. */
    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
