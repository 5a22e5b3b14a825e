/*
 * Stand-in for the platform's web service (an .asmx-style server that can't be had), for the
 * tests and the start command. Requests come as HttpUtilHelper sends them: form fields
 * sCommandName + sInput to .../DoCommand, sInput alone to the other service URLs (named by their
 * last path segment), a multipart upload to Mall_Upload.ashx; replies are the JSON text wrapped in
 * the XML document UtilPullXml unwraps. GETs serve uploaded files, pictures, the notice page and
 * the update package. One dispatch table maps each command name to its handler; the handlers
 * work on the tables of Db.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    public interface Command {
        JsonObject run(JsonObject in) throws Exception;
    }

    public final Db db = new Db();
    /** The dispatch table: command name (or service URL name) to handler. */
    private final Map<String, Command> commands = new HashMap<>();
    /** Files stored by Mall_Upload.ashx, by the name it answered. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        db.reset();
        Accounts.register(this);
        Payments.register(this);
        Common.register(this);
        Buying.register(this);
        RestaurantOrders.register(this);
        Money.register(this);
        Supplier.register(this);
        Consumer.register(this);
        Loan.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Back to the seed data, with no uploaded files. */
    public void reset() {
        db.reset();
        files.clear();
    }

    public void command(String name, Command handler) {
        commands.put(name, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
            } else if (name.equals("Mall_Upload.ashx")) {
                upload(ex);
            } else {
                Map<String, String> form = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
                if (name.equals("DoCommand")) name = form.getOrDefault("sCommandName", "");
                String input = form.getOrDefault("sInput", "").trim();
                JsonObject reply = run(name, input.isEmpty() ? new JsonObject() : JsonParser.parseString(input).getAsJsonObject());
                send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<string xmlns=\"http://tempuri.org/\">" + escape(reply.toString()) + "</string>")
                        .getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs one command; the tests call it too, to read what the service holds. */
    public JsonObject run(String name, JsonObject in) throws Exception {
        Command c = commands.get(name);
        return c == null ? Db.fail("服务不支持的命令: " + name) : c.run(in);
    }

    private void get(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getQuery();
        if (path.endsWith("/Admin/AppNotice/Index")) {
            int id = Integer.parseInt(form(query == null ? "" : query).getOrDefault("id", "0"));
            JsonObject n = db.byId("Notice", id);
            String html = n == null ? "<html><body>公告不存在</body></html>"
                    : "<html><head><meta charset=\"utf-8\"><title>" + escape(Db.s(n, "sTitle")) + "</title></head><body><h3>"
                    + escape(Db.s(n, "sTitle")) + "</h3><p>" + escape(Db.s(n, "sContent")) + "</p></body></html>";
            send(ex, n == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/Files/Client/") && files.containsKey(path.substring(14))) {
            send(ex, 200, "image/png", files.get(path.substring(14)));
        } else if (path.startsWith("/images/")) {
            try (InputStream in = StubServer.class.getResourceAsStream("/placeholder.png")) {
                send(ex, 200, "image/png", read(in));
            }
        } else if (path.endsWith(".apk")) {
            // The update package: an archive whose bytes the download can count.
            send(ex, 200, "application/vnd.android.package-archive", new byte[64 * 1024]);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Stores the Filedata part and answers its new name, as the upload page does. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(ex.getRequestBody());
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject reply = Db.fail("没有上传文件");
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"Filedata\"")) continue;
            String name = System.nanoTime() + ".png";
            files.put(name, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            reply = Db.ok("上传成功");
            reply.addProperty("filename", name);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
