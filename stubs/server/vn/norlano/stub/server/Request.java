// Stands in for the request parsing of the app's backend (which cannot be had): reads one HTTP
// request into its parameters (JSON body, multipart/form-data or query string)
// and its uploaded file parts.
package vn.norlano.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One parsed request. Parameters from every source end up in {@link #params}; a multipart text
 * field named "json" that holds a JSON object (the app's identity upload sends its memberId,
 * token, name and idcard that way) is merged into them as well.
 */
final class Request {

    /** An uploaded file part. */
    static final class FilePart {
        final String field;
        final String fileName;
        final String contentType;
        final byte[] data;

        FilePart(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final String method;
    /** Path relative to the server root, without leading slash, e.g. "login/login". */
    final String path;
    final JsonObject params = new JsonObject();
    final Map<String, FilePart> files = new LinkedHashMap<>();
    final String tokenHeader;
    /** The Host header ("localhost:8089"), or "" when absent. */
    final String host;

    private Request(String method, String path, String tokenHeader, String host) {
        this.method = method;
        this.path = path;
        this.tokenHeader = tokenHeader;
        this.host = host == null ? "" : host.trim();
    }

    static Request read(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Request request = new Request(exchange.getRequestMethod(), path,
                exchange.getRequestHeaders().getFirst("token"), exchange.getRequestHeaders().getFirst("Host"));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            request.readForm(query);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null) {
            contentType = "";
        }
        if (body.length > 0) {
            if (contentType.toLowerCase().startsWith("multipart/")) {
                request.readMultipart(body, boundaryOf(contentType));
            } else {
                request.readJson(new String(body, StandardCharsets.UTF_8));
            }
        }
        // The identity uploads carry their text fields as one JSON string in the field "json".
        JsonElement json = request.params.get("json");
        if (json != null && json.isJsonPrimitive()) {
            JsonObject inner = parseObject(json.getAsString());
            if (inner != null) {
                for (Map.Entry<String, JsonElement> e : inner.entrySet()) {
                    request.params.add(e.getKey(), e.getValue());
                }
            }
        }
        return request;
    }

    /** The parameter as text: "" when absent or JSON null. */
    String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString().trim();
        }
        return e.toString();
    }

    boolean has(String key) {
        JsonElement e = params.get(key);
        return e != null && !e.isJsonNull();
    }

    /** The parameter as an int (numbers, numeric strings, "12.0"); def when absent or not a number. */
    int integer(String key, int def) {
        String s = str(key);
        if (s.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The session token: the body/query parameter "token", else the "token" header. */
    String token() {
        String token = str("token");
        if (token.isEmpty() && tokenHeader != null) {
            token = tokenHeader.trim();
        }
        return token;
    }

    private void readJson(String text) {
        JsonObject object = parseObject(text);
        if (object != null) {
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = new JsonParser().parse(text);
            // A body sent as a JSON string that itself holds an object.
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                element = new JsonParser().parse(element.getAsString());
            }
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void readForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.addProperty(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                params.addProperty(key, value);
            }
        }
    }

    private static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                String b = piece.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    /**
     * Splits the body at "--boundary" lines. Each part is a header block (Content-Disposition with
     * name and maybe filename, Content-Type), an empty line, then the content up to the CRLF that
     * precedes the next delimiter. Parts with a filename are files; the others text fields.
     */
    private void readMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int afterDelimiter = pos + delimiter.length;
            // "--" right after the delimiter closes the body.
            if (afterDelimiter + 1 < body.length && body[afterDelimiter] == '-' && body[afterDelimiter + 1] == '-') {
                break;
            }
            int headerStart = skipLineBreak(body, afterDelimiter);
            byte[] headerEndMark = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int headerEnd = indexOf(body, headerEndMark, headerStart);
            if (headerEnd < 0) {
                break;
            }
            int contentStart = headerEnd + headerEndMark.length;
            int next = indexOf(body, delimiter, contentStart);
            if (next < 0) {
                break;
            }
            int contentEnd = next;
            // The CRLF before the next delimiter belongs to the delimiter.
            if (contentEnd >= 2 && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
                contentEnd -= 2;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            addPart(headers, copy(body, contentStart, Math.max(contentStart, contentEnd)));
            pos = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String fileName = null;
        String type = "";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.put(name, new FilePart(name, fileName, type, content));
        } else {
            params.addProperty(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /** Value of attr="..." in a header line; null when absent. "name" does not match "filename". */
    private static String attribute(String line, String attr) {
        int from = 0;
        while (true) {
            int i = line.indexOf(attr + "=", from);
            if (i < 0) {
                return null;
            }
            char before = i == 0 ? ' ' : line.charAt(i - 1);
            if (before == ' ' || before == ';') {
                int start = i + attr.length() + 1;
                if (start < line.length() && line.charAt(start) == '"') {
                    int end = line.indexOf('"', start + 1);
                    return end < 0 ? line.substring(start + 1) : line.substring(start + 1, end);
                }
                int end = line.indexOf(';', start);
                return (end < 0 ? line.substring(start) : line.substring(start, end)).trim();
            }
            from = i + 1;
        }
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] copy(byte[] b, int from, int to) {
        byte[] out = new byte[to - from];
        System.arraycopy(b, from, out, 0, out.length);
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
