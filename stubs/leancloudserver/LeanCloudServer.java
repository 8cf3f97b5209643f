// Stand-in for the LeanCloud backend (the cloud service behind cn.leancloud:storage-core): a small
// HTTP server on 127.0.0.1 answering the REST calls (/1.1/...) the real SDK makes for what the app
// uses. Classes, objects, users and files are kept in memory (ObjectStore); the column defaults
// of schema.json are applied to new rows.
package leancloudserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * LeanCloud 后台替身：LeanCloudServer.start(port) 启动。
 */
public class LeanCloudServer {

    private static HttpServer server;
    private static ExecutorService executor;
    private static ObjectStore store;
    /** 上传的文件内容：key -> 字节 */
    private static final Map<String, byte[]> fileBytes = new HashMap<>();
    private static final Map<String, String> fileTypes = new HashMap<>();

    /** 在 127.0.0.1:port 上启动（数据从空开始） */
    public static synchronized void start(int port) throws IOException {
        store = new ObjectStore(JSON.parseObject(new String(readAll(LeanCloudServer.class.getResourceAsStream("schema.json")), StandardCharsets.UTF_8)));
        fileBytes.clear();
        fileTypes.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", LeanCloudServer::handle);
        server.start();
    }

    /** 服务端保存的数据，测试用来读取结果 */
    public static ObjectStore store() {
        return store;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/upload/") && method.equals("PUT")) {
                // S3 方式上传：文件内容直接 PUT 到 fileTokens 给出的 upload_url
                String key = path.substring("/upload/".length());
                // Any PUT to /upload/ is stored under its key with no check of a token or
                // signature, unlike the service's signed upload URLs.
                synchronized (fileBytes) {
                    fileBytes.put(key, body);
                    fileTypes.put(key, ex.getRequestHeaders().getFirst("Content-Type"));
                }
                out = new byte[0];
            } else if (path.startsWith("/file/") && method.equals("GET")) {
                String key = path.substring("/file/".length());
                synchronized (fileBytes) {
                    out = fileBytes.get(key);
                    type = fileTypes.get(key);
                }
                if (out == null) {
                    throw new LCError(404, 404, "File not found.");
                }
            } else {
                Map<String, String> params = query(ex.getRequestURI().getRawQuery());
                // Only the session token is read from a request: the X-LC-Id, X-LC-Key and
                // X-LC-Sign headers are never checked and no ACL is applied, whereas the LeanCloud
                // service rejects requests without valid app keys and enforces ACLs on reads and
                // writes.
                String token = params.containsKey("session_token") ? params.get("session_token") : ex.getRequestHeaders().getFirst("X-LC-Session");
                String text = body.length == 0 ? null : new String(body, StandardCharsets.UTF_8);
                Object res = dispatch(method, path, params, text == null ? null : JSON.parse(text), token, ex.getRequestHeaders().getFirst("Host"));
                out = JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (LCError e) {
            status = e.status;
            out = error(e).toJSONString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = error(new LCError(500, 1, String.valueOf(e))).toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    /** 处理一个 REST 请求（批量请求里的每一项也走这里） */
    private static Object dispatch(String method, String path, Map<String, String> params, Object body, String token, String host) {
        if (path.startsWith("/1.1/")) {
            path = path.substring(4);
        }
        String[] seg = path.substring(1).split("/");
        String head = seg[0];
        JSONObject json = body instanceof JSONObject ? (JSONObject) body : null;
        boolean fetchWhenSave = "true".equals(params.get("fetchWhenSave"));
        if (head.equals("classes") && seg.length == 2) {
            if (method.equals("GET")) {
                return store.find(seg[1], params);
            }
            if (method.equals("POST")) {
                return store.create(seg[1], json, fetchWhenSave);
            }
        } else if (head.equals("classes") && seg.length == 3) {
            return objectRequest(method, seg[1], seg[2], params, json, fetchWhenSave);
        } else if (head.equals("users") && seg.length == 1) {
            if (method.equals("GET")) {
                return store.find("_User", params);
            }
            if (method.equals("POST")) {
                return store.signUp(json);
            }
        } else if (head.equals("users") && seg.length == 2 && seg[1].equals("me")) {
            return store.currentUser(token);
        } else if (head.equals("users") && seg.length == 2) {
            return objectRequest(method, "_User", seg[1], params, json, fetchWhenSave);
        } else if (head.equals("login") && method.equals("POST")) {
            return store.logIn(json.getString("username"), json.getString("password"));
        } else if (head.equals("batch") && seg.length == 1 && method.equals("POST")) {
            JSONArray results = new JSONArray();
            for (Object o : json.getJSONArray("requests")) {
                JSONObject req = (JSONObject) o;
                JSONObject item = new JSONObject();
                try {
                    String[] p = req.getString("path").split("\\?", 2);
                    item.put("success", dispatch(req.getString("method"), p[0], query(p.length > 1 ? p[1] : null), req.get("body"), token, host));
                } catch (LCError e) {
                    item.put("error", error(e));
                }
                results.add(item);
            }
            return results;
        } else if (head.equals("fileTokens") && method.equals("POST")) {
            // 文件先记一行 _File，内容随后由 SDK 以 S3 方式 PUT 上来
            String key = UUID.randomUUID().toString().replace("-", "") + "/" + encode(json.getString("name"));
            String base = "http://" + host;
            JSONObject file = new JSONObject();
            file.put("name", json.getString("name"));
            file.put("url", base + "/file/" + key);
            file.put("mime_type", json.getString("mime_type"));
            file.put("metaData", json.get("metaData"));
            file.put("key", key);
            JSONObject saved = store.create("_File", file, true);
            JSONObject res = new JSONObject();
            res.put("objectId", saved.getString("objectId"));
            res.put("url", saved.getString("url"));
            res.put("key", key);
            res.put("bucket", "local");
            // The token handed back is just the key, and the bucket is fixed to local, so nothing
            // is signed, where the service issues a real upload credential for its storage
            // provider.
            res.put("token", key);
            res.put("provider", "s3");
            res.put("upload_url", base + "/upload/" + key);
            return res;
        } else if (head.equals("fileCallback")) {
            return new JSONObject();
        } else if (head.equals("files") && seg.length == 2) {
            return objectRequest(method, "_File", seg[1], params, json, fetchWhenSave);
        } else if (head.equals("date")) {
            return ObjectStore.date(System.currentTimeMillis());
        }
        throw new LCError(404, 404, "Unsupported request: " + method + " " + path);
    }

    private static Object objectRequest(String method, String className, String objectId, Map<String, String> params, JSONObject json, boolean fetchWhenSave) {
        if (method.equals("GET")) {
            return store.get(className, objectId, params.get("include"));
        }
        if (method.equals("PUT")) {
            return store.update(className, objectId, json, fetchWhenSave);
        }
        if (method.equals("DELETE")) {
            // deleteAll 一次删多个：objectId 用逗号隔开
            for (String id : objectId.split(",")) {
                store.delete(className, id);
            }
            return new JSONObject();
        }
        throw new LCError(404, 404, "Unsupported request: " + method);
    }

    private static JSONObject error(LCError e) {
        JSONObject err = new JSONObject();
        err.put("code", e.code);
        err.put("error", e.getMessage());
        return err;
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }

    /** 按 LeanCloud 的错误格式 {"code":..,"error":..} 返回 */
    static class LCError extends RuntimeException {
        final int status;
        final int code;

        LCError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
