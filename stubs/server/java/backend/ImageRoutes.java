// Backend stand-in for tests and the start command: images (fetch, and upload as avatar, site logo
// or site picture).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.text;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Images are rows {id, type, bytes (Base64)} of the images table. The image ids the seed users and
 * sites name get a small solid-colour PNG at server start. Uploads are multipart/form-data with
 * one part named "file".
 */
final class ImageRoutes {
    private final BackendServer server;

    private ImageRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) throws IOException {
        ImageRoutes routes = new ImageRoutes(server);
        for (JsonObject user : server.table("users")) {
            routes.seed(text(user, "avatar"));
        }
        for (JsonObject site : server.table("sites")) {
            routes.seed(text(site, "logo"));
            routes.seed(text(site, "picture"));
        }
        server.openRoute("GET", "api/images/([^/]+)", routes::image);
        server.route("PATCH", "api/mine/avatar", request -> routes.upload(request, request.user, "avatar"));
        server.route("PATCH", "api/sites/([^/]+)/(logo|picture)", routes::siteImage);
    }

    /** A PNG in a colour of its own for an image id that has no bytes yet. */
    private void seed(String id) throws IOException {
        if (id == null || server.find("images", "id", id) != null) {
            return;
        }
        BufferedImage picture = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((id.hashCode() & 0xff) / 256f, 0.6f, 0.9f);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                picture.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        store(id, "image/png", png.toByteArray());
    }

    private void store(String id, String type, byte[] bytes) {
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        image.addProperty("type", type);
        image.addProperty("bytes", Base64.getEncoder().encodeToString(bytes));
        server.table("images").add(image);
    }

    private BackendServer.Reply image(BackendServer.Request request) {
        JsonObject image = server.find("images", "id", request.path(1));
        if (image == null) {
            return fail(404, "no image " + request.path(1));
        }
        return new BackendServer.Reply(200, text(image, "type"), Base64.getDecoder().decode(text(image, "bytes")));
    }

    /** Logo and picture of a site: only its administrators may change them. */
    private BackendServer.Reply siteImage(BackendServer.Request request) {
        JsonObject site = server.find("sites", "id", request.path(1));
        if (site == null) {
            return fail(404, "no site " + request.path(1));
        }
        if (!"ADMINISTRATOR".equals(BackendServer.role(request.user, request.path(1)))) {
            return fail(403, "not an administrator of " + request.path(1));
        }
        return upload(request, site, request.path(2));
    }

    /** Stores the part "file" as a new image and sets its id as the owner's field; answers the id. */
    private BackendServer.Reply upload(BackendServer.Request request, JsonObject owner, String field) {
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        int lineEnd = body.indexOf("\r\n");
        int headEnd = body.indexOf("\r\n\r\n");
        if (!body.startsWith("--") || lineEnd < 0 || headEnd < 0) {
            return fail(400, "no multipart body");
        }
        String head = body.substring(lineEnd + 2, headEnd);
        int end = body.indexOf("\r\n" + body.substring(0, lineEnd), headEnd);
        if (!head.contains("name=\"file\"") || end < 0) {
            return fail(400, "no part named file");
        }
        String type = "application/octet-stream";
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        String id = "image-" + UUID.randomUUID();
        store(id, type, Arrays.copyOfRange(request.body, headEnd + 4, end));
        owner.addProperty(field, id);
        return ok(id);
    }
}
