// Stand-in for the app's backend (the real server can't be had): a small HTTP server on 127.0.0.1 that
// answers every call of ../shared/API.md from the state in Store, and serves the images it hands out.
//
// Use from Java:   BackendServer server = BackendServer.start(20002);  ...  server.stop();
// By hand:         java -cp <classes>:<fastjson jar> backend.BackendServer     (port 20002, runs until killed)
//
// start() returns the running instance when called again in the same class loader.
//
// Paths: /api/<group>/<call> (GET query; POST JSON body for order creation, multipart body for uploads),
// /img/<name>.png and /atguigu/img/<name>.png (placeholders), /uploads/<name> (uploaded payment codes), and the
// staff call /admin/ship?order_sn=..&trackingNumber=..&company=.., which marks a paid order shipped (the last two
// are optional).
// Every request is logged on one line to System.out: method, path and the reply code.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    public static final int PORT = 20002;
    private static final String JSON_TYPE = "application/json;charset=utf-8";
    private static BackendServer running;

    private final ServerSocket socket;
    private final Store store;
    private final ExecutorService pool;

    private BackendServer(ServerSocket socket, Store store, ExecutorService pool) {
        this.socket = socket;
        this.store = store;
        this.pool = pool;
    }

    public static synchronized BackendServer start(int port) {
        if (running != null) return running;
        ServerSocket socket;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-" + port);
            t.setDaemon(true);
            return t;
        });
        BackendServer server = new BackendServer(socket, new Store(), pool);
        pool.execute(server::acceptLoop);
        System.out.println("[backend] listening on 127.0.0.1:" + port);
        running = server;
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        new CountDownLatch(1).await();
    }

    public void stop() {
        synchronized (BackendServer.class) {
            if (socket.isClosed()) return;
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
            pool.shutdownNow();
            if (running == this) running = null;
            System.out.println("[backend] stopped");
        }
    }

    /** The last SMS code sent to phone (null if none), as its gateway stand-in printed it. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    // ---------------------------------------------------------------- HTTP
    // A plain HTTP/1.1 server on a socket (one request per connection, "Connection: close"): the JDK's
    // com.sun.net.httpserver refuses request lines with a raw '%', '{', '|' or '^', which okhttp passes through
    // unencoded in query strings.

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s; InputStream in = new BufferedInputStream(c.getInputStream());
             OutputStream out = c.getOutputStream()) {
            String first = line(in).trim(); // METHOD target HTTP/1.1; a raw space may sit inside the target
            int a = first.indexOf(' '), b = first.lastIndexOf(' ');
            if (a < 0 || b <= a) return;
            String[] request = {first.substring(0, a), first.substring(a + 1, b)};
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            byte[] body = readBody(in, headers);
            String target = request[1].replaceFirst("^[a-zA-Z]+://[^/]*", "");
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Store.Params p = new Store.Params();
            p.parse(q < 0 ? null : target.substring(q + 1));
            if (request[0].equals("POST")) addBody(body, headers.getOrDefault("content-type", ""), p);
            Object[] reply = handle(path, p);
            byte[] bytes = (byte[]) reply[2];
            System.out.println("[backend] " + request[0] + " " + path + " -> " + reply[0]);
            String status = reply[0].equals("404") && reply[1].equals("text/plain") ? "404 Not Found" : "200 OK";
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + reply[1] + "\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!request[0].equals("HEAD")) out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.out.println("[backend] connection failed: " + e);
        }
    }

    /** {reply code for the log, content type, body}. */
    private Object[] handle(String path, Store.Params p) {
        try {
            if (path.startsWith("/api/")) {
                JSONObject reply = store.call(path.substring(5), p);
                return new Object[]{reply.getString("code"), JSON_TYPE, json(reply)};
            } else if (path.equals("/admin/ship")) {
                JSONObject reply = store.ship(p.get("order_sn"), p.get("trackingNumber"), p.get("company"));
                return new Object[]{reply.getString("code"), JSON_TYPE, json(reply)};
            }
            byte[] image = image(path);
            if (image != null) return new Object[]{"200", "image/png", image};
            return new Object[]{"404", "text/plain", "not found".getBytes(StandardCharsets.UTF_8)};
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Object[]{"500", JSON_TYPE, json(Store.reply("500", "服务器错误", null))};
        }
    }

    private static byte[] json(JSONObject reply) {
        return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] image(String path) {
        if (path.startsWith("/uploads/")) return store.uploaded(path.substring(9));
        String name = path.startsWith("/img/") ? path.substring(5) : path.startsWith("/atguigu/img/") ? path.substring(13) : "";
        if (!name.endsWith(".png")) return null;
        return Placeholders.png(name.substring(0, name.length() - 4), Store.GOODS.length);
    }

    /** Adds a POST body to p: JSON (top-level values as text) or multipart/form-data. */
    private static void addBody(byte[] body, String ct, Store.Params p) {
        if (ct.startsWith("multipart/form-data")) {
            multipart(body, ct, p);
        } else {
            try {
                JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                if (o != null) for (String key : o.keySet()) p.map.put(key, o.getString(key));
            } catch (RuntimeException e) {
                // not JSON: only the query counts
            }
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                body.write(readN(in, size));
            }
            while (!line(in).isEmpty()) {
                // trailers
            }
        } else if (headers.containsKey("content-length")) {
            body.write(readN(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        for (int got = 0, r; got < n; got += r) {
            if ((r = in.read(buf, got, n - got)) < 0) throw new IOException("body cut short");
        }
        return buf;
    }

    /** One request or header line without its CRLF; raw non-ASCII bytes are read as UTF-8. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n' && b >= 0; ) {
            if (b != '\r') line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void multipart(byte[] body, String contentType, Store.Params p) {
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4, to = next - 2; // the part ends with CRLF before the delimiter
                byte[] content = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, content, 0, content.length);
                String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.toLowerCase().contains("filename=")) {
                    p.file = content;
                    p.fileName = head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
                } else {
                    p.map.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
