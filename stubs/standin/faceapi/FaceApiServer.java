package standin.faceapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the face services that can't be had here: Baidu's access token and face detection,
 * and Face++'s body segmentation. A small HTTP server on this machine's loopback that computes its
 * answers from the pictures it gets: a picture that doesn't decode is an error, a blank near-white
 * one has no face, any other one face; the body is the picture with its near-white background
 * made transparent. The ID photo tool reaches it through the system property
 * "photo_inch.api.host" set to baseUrl().
 */
public class FaceApiServer {

    private static final int NEAR_WHITE = 230;

    private final Gson gson = new Gson();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public FaceApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Baidu's token endpoint needs grant_type, client_id and client_secret and refuses bad
        // keys; this one reads no parameters and gives any request a new token.
        server.createContext("/oauth/2.0/token", exchange -> {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            // Tokens stay valid for the life of the server, although the 2592000 seconds (30 days)
            // here tell the client they expire as Baidu's do.
            answer.addProperty("expires_in", 2592000);
            reply(exchange, 200, answer);
        });
        server.createContext("/rest/2.0/face/v3/detect", this::detect);
        server.createContext("/humanbodypp/v2/segment", this::segment);
    }

    public FaceApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void detect(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        String query = exchange.getRequestURI().getQuery();
        if (query == null || !tokens.contains(form(query).get("access_token"))) {
            answer.addProperty("error_code", 110);
            answer.addProperty("error_msg", "Access token invalid or no longer valid");
            reply(exchange, 200, answer);
            return;
        }
        JsonObject request = gson.fromJson(new String(read(exchange), StandardCharsets.UTF_8), JsonObject.class);
        // Baidu's detect also needs image_type (BASE64, URL or FACE_TOKEN); here image_type is
        // ignored and image is always read as base64.
        BufferedImage image = decode(request.has("image") ? request.get("image").getAsString() : "");
        if (image == null) {
            answer.addProperty("error_code", 222203);
            answer.addProperty("error_msg", "image check fail");
            reply(exchange, 200, answer);
            return;
        }
        int[] box = personBox(image);
        JsonObject result = new JsonObject();
        result.addProperty("face_num", box == null ? 0 : 1);
        if (box != null) {
            JsonObject location = new JsonObject();
            location.addProperty("left", box[0]);
            location.addProperty("top", box[1]);
            location.addProperty("width", box[2] - box[0] + 1);
            location.addProperty("height", box[3] - box[1] + 1);
            location.addProperty("rotation", 0);
            JsonObject face = new JsonObject();
            face.add("location", location);
            JsonArray faces = new JsonArray();
            faces.add(face);
            result.add("face_list", faces);
        }
        answer.addProperty("error_code", 0);
        answer.addProperty("error_msg", "SUCCESS");
        answer.addProperty("log_id", System.nanoTime());
        answer.addProperty("timestamp", System.currentTimeMillis() / 1000);
        answer.add("result", result);
        reply(exchange, 200, answer);
    }

    private void segment(HttpExchange exchange) throws IOException {
        long start = System.currentTimeMillis();
        Map<String, String> request = form(new String(read(exchange), StandardCharsets.UTF_8));
        // Face++ checks api_key and api_secret and also takes image_url or image_file; here no key
        // is checked and only image_base64 is read.
        BufferedImage image = decode(request.getOrDefault("image_base64", ""));
        JsonObject answer = new JsonObject();
        answer.addProperty("request_id", UUID.randomUUID().toString());
        if (image == null) {
            answer.addProperty("error_message", "IMAGE_ERROR_UNSUPPORTED_FORMAT");
            reply(exchange, 400, answer);
            return;
        }
        BufferedImage body = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                body.setRGB(x, y, isNearWhite(rgb) ? 0 : rgb | 0xFF000000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(body, "png", png);
        answer.addProperty("image_id", UUID.randomUUID().toString());
        answer.addProperty("body_image", Base64.getEncoder().encodeToString(png.toByteArray()));
        answer.addProperty("time_used", (int) (System.currentTimeMillis() - start));
        reply(exchange, 200, answer);
    }

    private static boolean isNearWhite(int rgb) {
        return (rgb >> 16 & 0xFF) >= NEAR_WHITE && (rgb >> 8 & 0xFF) >= NEAR_WHITE && (rgb & 0xFF) >= NEAR_WHITE;
    }

    /** The bounds (left, top, right, bottom) of what is not near-white, or null for a blank picture. */
    private static int[] personBox(BufferedImage image) {
        int[] box = null;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (isNearWhite(image.getRGB(x, y))) continue;
                if (box == null) box = new int[]{x, y, x, y};
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
            }
        }
        return box;
    }

    private static BufferedImage decode(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    private void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
