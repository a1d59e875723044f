/*
 * Stub backend (a stand-in for the app's real server): one NanoHTTPD server on ports 80 and 443 that answers
 * every placeholder host the app names, keeps everything in memory (Store) and serves uploaded files by path.
 * Each area registers its paths in ROUTES from its own class (AccountApi, FeedApi, VideoApi, ProfileApi,
 * MessageApi). Run alone: mvn -q test-compile exec:java
 */
package stubbackend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;

import fi.iki.elonen.NanoHTTPD;

public class StubBackend extends NanoHTTPD {

    /** One request: its host, path (single slashes), query or form fields and uploaded files. */
    public static class Call {
        public final String host, path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Call(String host, String path) {
            this.host = host;
            this.path = path;
        }

        public String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        public int num(String key) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** Answers a call: a String (text), a JSONObject (JSON), a byte[] (a PNG image) or a Response. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    public static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static boolean started;

    static {
        AccountApi.register(ROUTES);
        FeedApi.register(ROUTES);
        VideoApi.register(ROUTES);
        ProfileApi.register(ROUTES);
        MessageApi.register(ROUTES);
    }

    StubBackend(int port) {
        super(port);
    }

    /** Starts the server on ports 80 and 443 once; a second call, or one while another copy listens, does nothing. */
    public static synchronized void startServer() throws Exception {
        if (started) {
            return;
        }
        try {
            new StubBackend(80).start(SOCKET_READ_TIMEOUT, true);
            StubBackend secure = new StubBackend(443);
            KeyStore keys = KeyStore.getInstance("JKS");
            char[] pass = "stubpass".toCharArray();
            try (FileInputStream in = new FileInputStream(Paths.get("stubs", "backend.jks").toFile())) {
                keys.load(in, pass);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, pass);
            secure.makeSecure(makeSSLSocketFactory(keys, factory), null);
            secure.start(SOCKET_READ_TIMEOUT, true);
        } catch (BindException alreadyRunning) {
            // another copy of the backend already listens on these ports
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        startServer();
        System.out.println("Stub backend listening on ports 80 and 443; Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String host = session.getHeaders().getOrDefault("host", "").replaceAll(":\\d+$", "");
        String path = session.getUri().replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Call call = new Call(host, path);
        try {
            Map<String, String> tmp = new HashMap<>();
            String type = session.getHeaders().getOrDefault("content-type", "");
            if (session.getMethod() == Method.POST && type.contains("multipart/form-data")) {
                multipart(session, type, call);
            } else if (session.getMethod() == Method.POST) {
                session.parseBody(tmp);
            }
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                call.params.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            for (Map.Entry<String, String> e : tmp.entrySet()) {
                if (!e.getKey().equals("postData")) {
                    call.files.put(e.getKey(), Files.readAllBytes(Paths.get(e.getValue())));
                }
            }
            Route route = ROUTES.get(path);
            if (route == null && host.equals("img.youtube.com")) {
                // YouTube has a thumbnail for its catalog's videos only
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such video");
            }
            Object answer;
            synchronized (Store.class) {
                answer = route != null ? route.handle(call) : Store.file(path);
            }
            return toResponse(answer);
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    /**
     * Reads a multipart form: parts with a filename go to files, the others to params. (NanoHTTPD 2.3.1 keeps
     * every part that has a Content-Type as a file and renames the second and later files "name1", "name2".)
     */
    private static void multipart(IHTTPSession session, String type, Call call) throws IOException {
        byte[] body = session.getInputStream().readNBytes(Integer.parseInt(session.getHeaders().get("content-length")));
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            byte[] data = part.substring(split + 4, Math.max(split + 4, part.length() - 2))
                    .getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=\"")) {
                call.files.put(name.group(1), data);
            } else {
                call.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static Response toResponse(Object answer) {
        if (answer instanceof Response) {
            return (Response) answer;
        }
        if (answer instanceof byte[]) {
            byte[] bytes = (byte[]) answer;
            return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(bytes), bytes.length);
        }
        if (answer instanceof org.json.JSONObject) {
            return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
        }
        return newFixedLengthResponse(Response.Status.OK, MIME_HTML, String.valueOf(answer));
    }

    /** A plain PNG of one colour, for the default photo and thumbnails. */
    public static byte[] png(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
