// Stands in for the app's backend server (web side): the plain HTML pages the app loads from its
// root URL, built from the backend's data, and the solid-colour pictures it serves for covers,
// banners and icons.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class Pages {
    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String article(JsonObject a) {
        return page(str(a, "title"), "<p class=\"date\">" + esc(str(a, "createtime")) + "</p>"
                + (str(a, "cover_path_1").isEmpty() ? "" : "<img src=\"/" + esc(str(a, "cover_path_1")) + "\" alt=\"\">")
                + "<div class=\"content\"><p>" + esc(str(a, "content")) + "</p></div>");
    }

    /** A table of rows; columns are the given keys of each row, headed by the given labels. */
    static String table(JsonArray rows, String[] keys, String[] labels, String empty) {
        if (rows.size() == 0) return "<p class=\"empty\">" + esc(empty) + "</p>";
        StringBuilder sb = new StringBuilder("<table><tr>");
        for (String l : labels) sb.append("<th>").append(esc(l)).append("</th>");
        sb.append("</tr>");
        for (JsonElement r : rows) {
            sb.append("<tr>");
            for (String k : keys) sb.append("<td>").append(esc(str(r.getAsJsonObject(), k))).append("</td>");
            sb.append("</tr>");
        }
        return sb.append("</table>").toString();
    }

    /** A small PNG of one colour picked from the path, so each picture tells itself apart. */
    static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
