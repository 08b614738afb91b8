/*
 * Sends HTTP requests over HttpURLConnection and returns the reply body as UTF-8 text, or as raw
 * bytes for image downloads. Each public method picks a method, token, content type and body and
 * hands them to request. request rewrites the URL in target, sets the method through setMethod,
 * writes the body and reads the reply with readAll. A null body sends nothing, while the empty
 * NO_BODY opens the output and sends zero bytes. text then turns the bytes into a string, which
 * keeps null for a failed request apart from "" for a reply with no body.
 */
package com.landetix.mpd.utils.common;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Every request of the app goes through here. The reply body is returned for error statuses too,
 * because the screens read error.code from it. A timeout throws MySocketTimeoutException; any
 * other I/O failure returns null.
 * Where the system property mpd.server is set (e.g. "http://127.0.0.1:8080/"), it replaces the
 * scheme and host of every URL.
 */
public class HttpRequestUtils {
    /**
     * The connect attempt waits up to 10 s and each read up to 30 s; running past either ends in
     * MySocketTimeoutException.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;
    private static final String JSON = "application/json; charset=utf-8";
    /**
     * This one empty array is shared by every call. It is only ever read, and it also stands for a
     * reply that had no body.
     */
    private static final byte[] NO_BODY = new byte[0];

    public static String doGet(String url, String token) throws MySocketTimeoutException {
        return text(request("GET", url, token, null, null));
    }

    /**
     * Raw bytes (images), sent without a token.
     */
    public static byte[] doGet(String url) throws MySocketTimeoutException {
        return request("GET", url, null, null, null);
    }

    /**
     * A null token sends no Authorization header.
     */
    public static String doPost(String url, String json, String token) throws MySocketTimeoutException {
        // json must not be null, because its UTF-8 bytes are taken before the request starts.
        return text(request("POST", url, token, JSON, json.getBytes(StandardCharsets.UTF_8)));
    }

    public static String doPost(String url, String token) throws MySocketTimeoutException {
        // Sends an empty body with no Content-Type, so the request carries a zero-length body
        // rather than none.
        return text(request("POST", url, token, null, NO_BODY));
    }

    public static String doPatch(String url, String json, String token) throws MySocketTimeoutException {
        return text(request("PATCH", url, token, JSON, json.getBytes(StandardCharsets.UTF_8)));
    }

    public static String doPatch(String url, String token) throws MySocketTimeoutException {
        return text(request("PATCH", url, token, null, NO_BODY));
    }

    /**
     * Sends the file as multipart/form-data with one part named "file".
     */
    public static String doPatchUpload(String url, String filePath, String token) throws MySocketTimeoutException {
        // A random UUID as the boundary makes it very unlikely that the boundary appears inside
        // the file bytes.
        String boundary = UUID.randomUUID().toString();
        // Takes the text after the last '/'. A path with no '/' is used whole, since lastIndexOf
        // gives -1 and the substring then starts at 0. For example, "/sdcard/a.jpg" gives "a.jpg".
        String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
        // The type is guessed from the file's extension; when it is unknown, the part is labelled
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The whole file is read into memory before sending. A missing or unreadable file returns
        // null without any request, so this step cannot raise a timeout.
        try (InputStream in = new FileInputStream(filePath)) {
            body.write(head.getBytes(StandardCharsets.UTF_8));
            body.write(readAll(in));
            // The CRLF ends the file part, and the boundary followed by two dashes closes the
            // body.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return text(request("PATCH", url, token, "multipart/form-data; boundary=" + boundary, body.toByteArray()));
    }

    public static String doDelete(String url, String token) throws MySocketTimeoutException {
        // DELETE sends no body at all, unlike doPut, which sends an empty one.
        return text(request("DELETE", url, token, null, null));
    }

    public static String doPut(String url, String token) throws MySocketTimeoutException {
        return text(request("PUT", url, token, null, NO_BODY));
    }

    private static byte[] request(String method, String url, String token, String contentType, byte[] body) throws MySocketTimeoutException {
        HttpURLConnection connection = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it ends in
            // null.
            connection = (HttpURLConnection) new URL(target(url)).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // If the method is refused and cannot be forced, the ProtocolException is an
            // IOException, so the request returns null.
            setMethod(connection, method);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Statuses below 400 are read from the input stream and 400 and above from the error
            // stream, so the JSON of an error reply still reaches the caller.
            InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getInputStream() : connection.getErrorStream();
            // The error stream is null when the server sent no body. The empty array then yields
            // "" instead of null.
            if (in == null) {
                return NO_BODY;
            }
            try (InputStream reply = in) {
                return readAll(reply);
            }
        } catch (SocketTimeoutException e) {
            // This catch sits before the IOException catch, since SocketTimeoutException is its
            // subclass, so a timeout is reported as MySocketTimeoutException instead of null.
            throw new MySocketTimeoutException();
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                // Runs on every outcome, the timeout included, so the connection is always
                // released here.
                connection.disconnect();
            }
        }
    }

    /**
     * Android's connection takes PATCH; the JDK's refuses it, so there the method field is set
     * directly (this needs java.net opened to the caller on JDK 9 and later).
     */
    private static void setMethod(HttpURLConnection connection, String method) throws ProtocolException {
        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException refused) {
            try {
                Field field = HttpURLConnection.class.getDeclaredField("method");
                field.setAccessible(true);
                field.set(connection, method);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Rethrows the original refusal, not the reflection error, so request sees a
                // ProtocolException and returns null.
                throw refused;
            }
        }
    }

    /**
     * Spaces and non-ASCII characters (as UTF-8) are escaped as Android's connection does; the
     * JDK's would send them raw.
     */
    private static String target(String url) {
        String server = System.getProperty("mpd.server");
        if (server != null && !server.isEmpty()) {
            int pathStart = url.indexOf('/', url.indexOf("://") + 3);
            url = server.replaceAll("/+$", "") + (pathStart < 0 ? "/" : url.substring(pathStart));
        }
        StringBuilder escaped = new StringBuilder();
        for (byte b : url.replace(" ", "%20").getBytes(StandardCharsets.UTF_8)) {
            // Negative bytes are those of 0x80 and above, the UTF-8 bytes of non-ASCII characters.
            // Each becomes %XX in upper-case hex, so "é" becomes "%C3%A9". ASCII bytes, '%'
            // included, pass unchanged, so an already escaped URL is not escaped twice.
            escaped.append(b < 0 ? String.format("%%%02X", b & 0xFF) : String.valueOf((char) b));
        }
        return escaped.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Reads in 8 KB chunks until -1 and holds the whole reply in memory.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String text(byte[] body) {
        // null passes through, which keeps an I/O failure apart from an empty reply.
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
