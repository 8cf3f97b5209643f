// Stand-in for the LeanCloud backend (the cloud service behind cn.leancloud:storage-core): the
// in-memory data of the stand-in server. Classes of objects in LeanCloud's REST form (Pointer,
// Date, GeoPoint, File values), _User with sign-up and log-in, and the queries the SDK sends
// (where / order / limit / skip / count / include).
package leancloudserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * 替身服务端的内存数据：className -> (objectId -> 对象)
 */
public class ObjectStore {

    private final Map<String, Map<String, JSONObject>> classes = new LinkedHashMap<>();
    /** schema.json：className -> (列 -> 新行的默认值) */
    private final JSONObject schema;
    private final Random random = new Random();
    private long lastTime;

    ObjectStore(JSONObject schema) {
        this.schema = schema;
    }

    // ---------------- 对象 ----------------

    synchronized JSONObject create(String className, JSONObject body, boolean fetchWhenSave) {
        JSONObject obj = new JSONObject(true);
        obj.put("objectId", newId());
        JSONObject defaults = schema.getJSONObject(className);
        if (defaults != null) {
            obj.putAll(defaults);
        }
        apply(obj, body);
        String now = iso(nextTime());
        obj.put("createdAt", now);
        obj.put("updatedAt", now);
        table(className).put(obj.getString("objectId"), obj);
        if (fetchWhenSave) {
            return output(className, obj, null);
        }
        JSONObject res = new JSONObject(true);
        res.put("objectId", obj.getString("objectId"));
        res.put("createdAt", now);
        return res;
    }

    synchronized JSONObject update(String className, String objectId, JSONObject body, boolean fetchWhenSave) {
        JSONObject obj = table(className).get(objectId);
        if (obj == null) {
            throw new LeanCloudServer.LCError(404, 101, "Object not found.");
        }
        apply(obj, body);
        obj.put("updatedAt", iso(nextTime()));
        if (fetchWhenSave) {
            return output(className, obj, null);
        }
        JSONObject res = new JSONObject(true);
        res.put("objectId", objectId);
        res.put("updatedAt", obj.getString("updatedAt"));
        return res;
    }

    synchronized void delete(String className, String objectId) {
        table(className).remove(objectId);
    }

    synchronized JSONObject get(String className, String objectId, String include) {
        JSONObject obj = table(className).get(objectId);
        if (obj == null) {
            throw new LeanCloudServer.LCError(404, 101, "Object not found.");
        }
        return output(className, obj, include);
    }

    /** 测试读取：某个类的全部对象（服务端保存的原样） */
    public synchronized List<JSONObject> all(String className) {
        return new ArrayList<>(table(className).values());
    }

    /** 写入字段；{"__op":...} 是对原值的操作 */
    private void apply(JSONObject obj, JSONObject body) {
        if (body == null) {
            return;
        }
        for (Map.Entry<String, Object> e : body.entrySet()) {
            String key = e.getKey();
            if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) {
                continue;
            }
            Object v = e.getValue();
            String op = v instanceof JSONObject ? ((JSONObject) v).getString("__op") : null;
            if (op == null) {
                obj.put(key, v);
            } else if (op.equals("Increment")) {
                Number old = obj.get(key) instanceof Number ? (Number) obj.get(key) : 0;
                Number amount = ((JSONObject) v).getObject("amount", Number.class);
                obj.put(key, isInteger(old) && isInteger(amount) ? (Object) (old.longValue() + amount.longValue()) : (Object) (old.doubleValue() + amount.doubleValue()));
            } else if (op.equals("Delete")) {
                obj.remove(key);
            } else {
                // Only Increment and Delete are applied here; Add, AddUnique, Remove, AddRelation
                // and RemoveRelation, which the service supports, end with status 400 and code
                // 107.
                throw new LeanCloudServer.LCError(400, 107, "Unsupported operation: " + op);
            }
        }
    }

    private static boolean isInteger(Number n) {
        return !(n instanceof Double || n instanceof Float || n instanceof java.math.BigDecimal);
    }

    // ---------------- 用户 ----------------

    synchronized JSONObject signUp(JSONObject body) {
        // The presence of username and password is not checked as on the service, which answers
        // codes 200 and 201: a missing username fails on the equals below, and handle turns that
        // into a 500.
        String username = body.getString("username");
        for (JSONObject u : table("_User").values()) {
            if (username.equals(u.getString("username"))) {
                throw new LeanCloudServer.LCError(400, 202, "Username has already been taken.");
            }
        }
        body.put("sessionToken", newId() + newId());
        JSONObject res = create("_User", body, false);
        res.put("sessionToken", body.getString("sessionToken"));
        return res;
    }

    synchronized JSONObject logIn(String username, String password) {
        for (JSONObject u : table("_User").values()) {
            if (u.getString("username").equals(username)) {
                if (!u.getString("password").equals(password)) {
                    throw new LeanCloudServer.LCError(400, 210, "The username and password mismatch.");
                }
                return user(u);
            }
        }
        throw new LeanCloudServer.LCError(400, 211, "Could not find user.");
    }

    synchronized JSONObject currentUser(String sessionToken) {
        for (JSONObject u : table("_User").values()) {
            if (u.getString("sessionToken").equals(sessionToken)) {
                return user(u);
            }
        }
        throw new LeanCloudServer.LCError(400, 211, "Could not find user.");
    }

    /** 登录结果：带 sessionToken，不带密码 */
    private JSONObject user(JSONObject u) {
        JSONObject res = output("_User", u, null);
        res.put("sessionToken", u.getString("sessionToken"));
        return res;
    }

    // ---------------- 查询 ----------------

    synchronized JSONObject find(String className, Map<String, String> params) {
        JSONObject where = params.containsKey("where") ? JSON.parseObject(params.get("where")) : new JSONObject();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject obj : table(className).values()) {
            if (matches(obj, where)) {
                rows.add(obj);
            }
        }
        // whereNear：由近到远；再有 order 时按 order 重排（距离相同的次序保留）
        final JSONObject near = findNear(where);
        if (near != null) {
            final String key = near.getString("key");
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(distance(a.getJSONObject(key), near.getJSONObject("point")), distance(b.getJSONObject(key), near.getJSONObject("point")));
                }
            });
        }
        String order = params.get("order");
        if (order != null && !order.isEmpty()) {
            final String[] keys = order.split(",");
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    for (String k : keys) {
                        boolean desc = k.startsWith("-");
                        String key = desc ? k.substring(1) : k;
                        int c = compareForSort(value(a, key), value(b, key));
                        if (c != 0) {
                            return desc ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        JSONObject res = new JSONObject(true);
        int skip = params.containsKey("skip") ? Integer.parseInt(params.get("skip")) : 0;
        // The limit defaults to 100 as on the service, but values above 1000 are not capped here
        // as the service caps them.
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 100;
        JSONArray results = new JSONArray();
        for (int i = skip; i < rows.size() && results.size() < limit; i++) {
            results.add(output(className, rows.get(i), params.get("include")));
        }
        res.put("results", results);
        if ("1".equals(params.get("count"))) {
            res.put("count", rows.size());
        }
        return res;
    }

    private boolean matches(JSONObject obj, JSONObject where) {
        for (Map.Entry<String, Object> e : where.entrySet()) {
            String key = e.getKey();
            Object cond = e.getValue();
            if (key.equals("$and") || key.equals("$or")) {
                boolean any = false;
                boolean all = true;
                for (Object sub : (JSONArray) cond) {
                    boolean m = matches(obj, (JSONObject) sub);
                    any |= m;
                    all &= m;
                }
                if (key.equals("$and") ? !all : !any) {
                    return false;
                }
                continue;
            }
            Object v = value(obj, key);
            if (cond instanceof JSONObject && !((JSONObject) cond).containsKey("__type")) {
                for (Map.Entry<String, Object> c : ((JSONObject) cond).entrySet()) {
                    if (!test(obj, key, v, c.getKey(), c.getValue())) {
                        return false;
                    }
                }
            } else if (!same(v, cond)) {
                return false;
            }
        }
        return true;
    }

    private boolean test(JSONObject obj, String key, Object v, String op, Object arg) {
        switch (op) {
            case "$ne":
                return !same(v, arg);
            case "$lt":
                return v != null && compare(v, arg) != null && compare(v, arg) < 0;
            case "$gt":
                return v != null && compare(v, arg) != null && compare(v, arg) > 0;
            case "$gte":
                return v != null && compare(v, arg) != null && compare(v, arg) >= 0;
            case "$in":
                return inList(v, (JSONArray) arg);
            case "$nin":
                return !inList(v, (JSONArray) arg);
            case "$exists":
                return obj.containsKey(key) == Boolean.TRUE.equals(arg);
            case "$nearSphere":
                return v instanceof JSONObject && "GeoPoint".equals(((JSONObject) v).getString("__type"));
            // Only the operators above exist here. $lte, $regex, $all, $size, $inQuery, $select,
            // $relatedTo and the $maxDistance keys that the SDK sends with whereWithinKilometers
            // all end here with 400 and code 102, where the service evaluates them.
            default:
                throw new LeanCloudServer.LCError(400, 102, "Unsupported query operator: " + op);
        }
    }

    private boolean inList(Object v, JSONArray list) {
        for (Object o : list) {
            if (same(v, o)) {
                return true;
            }
        }
        return false;
    }

    /** 相等：指针比较 className+objectId；数组字段含有该值也算相等 */
    private boolean same(Object v, Object arg) {
        if (v instanceof JSONArray && !(arg instanceof JSONArray)) {
            for (Object o : (JSONArray) v) {
                if (same(o, arg)) {
                    return true;
                }
            }
            return false;
        }
        Object a = normal(v);
        Object b = normal(arg);
        return a == null ? b == null : a.equals(b);
    }

    private Integer compare(Object v, Object arg) {
        Object a = normal(v);
        Object b = normal(arg);
        if (a instanceof Double && b instanceof Double) {
            return ((Double) a).compareTo((Double) b);
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return null;
    }

    /** 排序：缺值最小，其次数字/日期，再字符串 */
    private int compareForSort(Object v, Object w) {
        Object a = normal(v);
        Object b = normal(w);
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Double) {
            return ((Double) a).compareTo((Double) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return 0;
    }

    private static int rank(Object a) {
        return a == null ? 0 : a instanceof Double ? 1 : a instanceof String ? 2 : a instanceof Boolean ? 3 : 4;
    }

    /** 字段值；createdAt/updatedAt 按日期看待 */
    private static Object value(JSONObject obj, String key) {
        Object v = obj.get(key);
        if ((key.equals("createdAt") || key.equals("updatedAt")) && v instanceof String) {
            JSONObject d = new JSONObject();
            d.put("__type", "Date");
            d.put("iso", v);
            return d;
        }
        return v;
    }

    /** 可比较的形式：数字和日期 -> Double，指针 -> "className/objectId" 标记串 */
    private static Object normal(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            String type = o.getString("__type");
            if ("Date".equals(type)) {
                return (double) parseIso(o.getString("iso"));
            }
            if ("Pointer".equals(type) || "Object".equals(type)) {
                return new PointerKey(o.getString("className"), o.getString("objectId"));
            }
            if ("File".equals(type) || "_File".equals(type)) {
                return new PointerKey("_File", o.containsKey("id") ? o.getString("id") : o.getString("objectId"));
            }
        }
        return v;
    }

    private static JSONObject findNear(JSONObject where) {
        for (Map.Entry<String, Object> e : where.entrySet()) {
            if (e.getValue() instanceof JSONObject && ((JSONObject) e.getValue()).containsKey("$nearSphere")) {
                JSONObject near = new JSONObject();
                near.put("key", e.getKey());
                near.put("point", ((JSONObject) e.getValue()).getJSONObject("$nearSphere"));
                return near;
            }
            if (e.getKey().equals("$and")) {
                for (Object sub : (JSONArray) e.getValue()) {
                    JSONObject near = findNear((JSONObject) sub);
                    if (near != null) {
                        return near;
                    }
                }
            }
        }
        return null;
    }

    /** 球面距离（弧度） */
    private static double distance(JSONObject p, JSONObject q) {
        double lat1 = Math.toRadians(p.getDoubleValue("latitude"));
        double lat2 = Math.toRadians(q.getDoubleValue("latitude"));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(q.getDoubleValue("longitude") - p.getDoubleValue("longitude"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---------------- 输出 ----------------

    /** 返回给 SDK 的副本：去掉密码和 sessionToken，File 展开，include 的指针换成对象 */
    private JSONObject output(String className, JSONObject stored, String include) {
        JSONObject obj = (JSONObject) JSON.parse(stored.toJSONString());
        obj.remove("password");
        obj.remove("sessionToken");
        for (Map.Entry<String, Object> e : obj.entrySet()) {
            e.setValue(expandFile(e.getValue()));
        }
        if (include != null && !include.isEmpty()) {
            for (String path : include.split(",")) {
                includePath(obj, path.split("\\."), 0);
            }
        }
        return obj;
    }

    private Object expandFile(Object v) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            String type = o.getString("__type");
            if ("File".equals(type) || "_File".equals(type) || "Pointer".equals(type) && "_File".equals(o.getString("className"))) {
                JSONObject file = table("_File").get(o.containsKey("id") ? o.getString("id") : o.getString("objectId"));
                if (file != null) {
                    JSONObject res = (JSONObject) JSON.parse(file.toJSONString());
                    res.put("__type", "File");
                    return res;
                }
            }
        }
        return v;
    }

    private void includePath(JSONObject obj, String[] path, int i) {
        Object v = obj.get(path[i]);
        if (v instanceof JSONArray) {
            JSONArray list = (JSONArray) v;
            for (int k = 0; k < list.size(); k++) {
                list.set(k, includeOne(list.get(k), path, i));
            }
        } else {
            obj.put(path[i], includeOne(v, path, i));
        }
    }

    private Object includeOne(Object v, String[] path, int i) {
        if (!(v instanceof JSONObject)) {
            return v;
        }
        JSONObject p = (JSONObject) v;
        String type = p.getString("__type");
        JSONObject target = p;
        if ("Pointer".equals(type)) {
            JSONObject stored = table(p.getString("className")).get(p.getString("objectId"));
            if (stored == null) {
                return v;
            }
            target = output(p.getString("className"), stored, null);
            target.put("__type", "Object");
            target.put("className", p.getString("className"));
        }
        if (i + 1 < path.length) {
            includePath(target, path, i + 1);
        }
        return target;
    }

    // ---------------- 工具 ----------------

    private Map<String, JSONObject> table(String className) {
        Map<String, JSONObject> t = classes.get(className);
        if (t == null) {
            t = new LinkedHashMap<>();
            classes.put(className, t);
        }
        return t;
    }

    private String newId() {
        StringBuilder sb = new StringBuilder();
        // Ids are 24 random hex digits. The service's ids have leading digits that follow creation
        // time, but here ordering by objectId says nothing about creation order.
        for (int i = 0; i < 24; i++) {
            sb.append("0123456789abcdef".charAt(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** 每次写入的时间都比上一次晚，按时间排序时先后分明 */
    private long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static JSONObject date(long time) {
        JSONObject d = new JSONObject(true);
        d.put("__type", "Date");
        d.put("iso", iso(time));
        return d;
    }

    static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    static long parseIso(String iso) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(iso).getTime();
        } catch (java.text.ParseException e) {
            throw new LeanCloudServer.LCError(400, 107, "Invalid date: " + iso);
        }
    }

    /** 指针比较用的键 */
    private static final class PointerKey {
        final String className;
        final String objectId;

        PointerKey(String className, String objectId) {
            this.className = className;
            this.objectId = objectId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PointerKey && className.equals(((PointerKey) o).className) && String.valueOf(objectId).equals(String.valueOf(((PointerKey) o).objectId));
        }

        @Override
        public int hashCode() {
            return String.valueOf(objectId).hashCode();
        }
    }
}
