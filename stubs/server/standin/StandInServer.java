/*
 * Stand-in for the game's servers (login/SDK, pay, profile, adbox, survey, reports): a plain HTTP
 * server (JDK com.sun.net.httpserver) on 127.0.0.1, port = system property standin.port (default
 * 18931). Each area registers its endpoints in its *Endpoints class; replies are built from the
 * request. Test class path only.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class StandInServer {
    private static StandInServer sInstance;

    private final Map<String, Function<Request, String>> mHandlers = new ConcurrentHashMap<>();
    private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer mServer;

    /** The server of this JVM, started on first use. */
    public static synchronized StandInServer get() {
        if (sInstance == null) {
            sInstance = new StandInServer();
            sInstance.start();
        }
        return sInstance;
    }

    private void start() {
        CoreEndpoints.register(this);
        LoginEndpoints.register(this);
        PayEndpoints.register(this);
        AdsEndpoints.register(this);
        SurveyEndpoints.register(this);
        SocialEndpoints.register(this);
        int port = Integer.parseInt(System.getProperty("standin.port", "18931"));
        try {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1:" + port, e);
        }
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Registers the handler of a path relative to the root (no leading slash); it returns the reply body. Gives the previous handler. */
    public Function<Request, String> on(String path, Function<Request, String> handler) {
        return mHandlers.put(path, handler);
    }

    /** The requests seen so far, oldest first. */
    public List<Request> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            Request req = new Request(ex);
            mRequests.add(req);
            Function<Request, String> handler = mHandlers.get(req.path);
            if (handler == null) {
                status = 404;
                reply = new JSONObject().put("error", "no stand-in endpoint " + req.path).toString();
            } else {
                reply = handler.apply(req);
            }
        } catch (Exception e) {
            status = 500;
            reply = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request: method, path (relative, no leading slash), query, form and JSON-body fields, raw body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> json = new LinkedHashMap<>();
        public final String body;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath();
            path = p.startsWith("/") ? p.substring(1) : p;
            query = parse(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                body = buf.toString("UTF-8");
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("application/x-www-form-urlencoded")) {
                form.putAll(parse(body));
            } else if (body.trim().startsWith("{")) {
                try {
                    JSONObject o = new JSONObject(body);
                    for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                        String k = it.next();
                        json.put(k, String.valueOf(o.get(k)));
                    }
                } catch (Exception e) {
                    // not JSON: only the raw body is kept
                }
            }
        }

        /** A query, form or JSON-body field, or null. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            return json.get(name);
        }

        private static Map<String, String> parse(String s) {
            Map<String, String> m = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) {
                return m;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return m;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + form + json;
        }
    }
}
