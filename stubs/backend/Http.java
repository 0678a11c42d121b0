// Stands in for the app's backend server (HTTP side): one request as the backend reads it
// (query, form or multipart fields, uploaded files, cookies) and the answer written back.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Http {
    /** An uploaded file part. */
    static class Upload {
        final String filename;
        final byte[] bytes;
        Upload(String filename, byte[] bytes) { this.filename = filename; this.bytes = bytes; }
    }

    /** An answer that is not JSON: a page or a picture. */
    static class Body {
        final int status;
        final String type;
        final byte[] bytes;
        Body(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }
        static Body html(int status, String html) {
            return new Body(status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    final String method;
    final String path;
    /** Query and form fields together; a form field wins over a query field of the same name. */
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    final Map<String, String> cookies = new LinkedHashMap<>();
    /** Cookies to send back, in order. */
    final List<String> setCookies = new ArrayList<>();

    Http(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        // Repeated leading slashes count as one, as common web servers take them (the app's absolute
        // URLs of "/api/..." paths have two after the host, which a URI would read as a host).
        URI uri = URI.create(ex.getRequestURI().toString().replaceFirst("^/{2,}", "/"));
        path = uri.getPath();
        parseForm(uri.getRawQuery(), StandardCharsets.UTF_8);
        for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : cookie.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return;
        if (type.toLowerCase().startsWith("multipart/form-data")) parseMultipart(body, param(type, "boundary"));
        else parseForm(new String(body, StandardCharsets.ISO_8859_1), charset(type));
    }

    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    void setCookie(String name, String value) {
        setCookies.add(name + "=" + value + "; Path=/" + (value.isEmpty() ? "; Max-Age=0" : ""));
    }

    private void parseForm(String raw, Charset cs) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so indices match
        String sep = "--" + boundary;
        for (int at = all.indexOf(sep); at >= 0; ) {
            int start = at + sep.length();
            int next = all.indexOf("\r\n" + sep, start);
            if (all.startsWith("--", start) || next < 0) break;
            int headEnd = all.indexOf("\r\n\r\n", start);
            String head = all.substring(start, headEnd);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            String name = null, filename = null, partType = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = quoted(line, "name");
                    filename = quoted(line, "filename");
                } else if (lower.startsWith("content-type:")) partType = line;
            }
            if (name != null) {
                if (filename != null) files.put(name, new Upload(filename, content));
                else params.put(name, new String(content, partType == null ? StandardCharsets.UTF_8 : charset(partType)));
            }
            at = next + 2;
        }
    }

    private static String quoted(String line, String key) {
        int i = line.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 4;
        return new String(line.substring(from, line.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static String param(String header, String key) {
        for (String part : header.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static Charset charset(String type) {
        String cs = param(type, "charset");
        return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
    }

    void reply(HttpExchange ex, Body body) throws IOException {
        for (String c : setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
        ex.getResponseHeaders().set("Content-Type", body.type);
        ex.sendResponseHeaders(body.status, body.bytes.length == 0 ? -1 : body.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body.bytes);
        }
    }
}
