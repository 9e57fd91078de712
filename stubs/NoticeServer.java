// Stand-in for the maker's notice server, which can't be had here. It answers a GET of the notice's
// path (the path of notice_url in res/values/strings.xml) with the notice JSON built from its
// arguments, {"main": {"vers": VERS, "pack": PACK, "text": TEXT}}, and 404 for any other path.
// Run: java stubs/NoticeServer.java PORT VERS PACK TEXT
// The app reaches it through the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class NoticeServer {

    static final String NOTICE_PATH = "/notice/thermometer.json";

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
    }

    public static HttpServer start(int port, String vers, String pack, String text) throws IOException {
        String json = "{\"main\": {\"vers\": " + quote(vers) + ", \"pack\": " + quote(pack)
                + ", \"text\": " + quote(text) + "}}";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            boolean notice = "GET".equals(exchange.getRequestMethod())
                    && NOTICE_PATH.equals(exchange.getRequestURI().getPath());
            byte[] body = (notice ? json : "not found").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(notice ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
