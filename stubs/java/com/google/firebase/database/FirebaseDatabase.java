/*
 * Keeps the whole database in the static instance's root, with no network, offline cache or
 * security rules. Reads walk the tree by path. Set and update swap in a copied tree and then
 * compare each watch's last value. A transaction reads, rewrites and reports through these same
 * calls on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database: one JSON tree in memory, seeded from
 * /firebase-seed.json (all but its "auth" section). Inner nodes are TreeMaps in Firebase key
 * order and are never changed once built (a write copies the maps on its path), so a snapshot
 * can keep a node as it is. Leaves are String, Long, Double or Boolean. Value listeners are
 * called on the main looper: once when added, then whenever the value at their path changes.
 */
public class FirebaseDatabase {

    /** Keys that are 32-bit integers come first, in numeric order, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = index(a);
            Integer y = index(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Watch> watches = new ArrayList<>();

    private static class Watch {
        final String path;
        final ValueEventListener listener;
        final boolean once;
        Object last;

        Watch(String path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            reset();
        }
        return instance;
    }

    // tests start each case from the seed
    public static synchronized void reset() {
        instance = new FirebaseDatabase();
        String json = new Scanner(FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json"), "UTF-8").useDelimiter("\\A").next();
        try {
            JSONObject seed = new JSONObject(json);
            seed.remove("auth");
            instance.root = toTree(fromJson(seed));
        } catch (JSONException e) {
            throw new IllegalStateException("bad firebase-seed.json", e);
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    Object get(String path) {
        return at(root, path);
    }

    void set(String path, Object value) {
        root = put(root, split(path), 0, toTree(value));
        changed();
    }

    void update(String path, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            root = put(root, split(path + "/" + entry.getKey()), 0, toTree(entry.getValue()));
        }
        changed();
    }

    void listen(String path, ValueEventListener listener, boolean once) {
        Watch watch = new Watch(path, listener, once);
        watches.add(watch);
        watch.last = get(path);
        deliver(watch, watch.last);
    }

    void unlisten(String path, ValueEventListener listener) {
        for (Iterator<Watch> it = watches.iterator(); it.hasNext(); ) {
            Watch watch = it.next();
            if (watch.path.equals(path) && watch.listener == listener) {
                it.remove();
            }
        }
    }

    /**
     * Firebase may call doTransaction several times off the main thread and lets it abort. This
     * calls it once on the main looper, ignores the Result it returns and always reports a commit
     * with no error.
     */
    void transact(final String path, final Transaction.Handler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MutableData data = new MutableData(toJava(get(path)));
                handler.doTransaction(data);
                set(path, data.getValue());
                handler.onComplete(null, true, new DataSnapshot(key(path), get(path)));
            }
        });
    }

    private void changed() {
        for (Watch watch : new ArrayList<>(watches)) {
            Object now = get(watch.path);
            if (!watch.once && (now == null ? watch.last != null : !now.equals(watch.last))) {
                watch.last = now;
                deliver(watch, now);
            }
        }
    }

    private void deliver(final Watch watch, final Object node) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (watches.contains(watch)) {
                    if (watch.once) {
                        watches.remove(watch);
                    }
                    watch.listener.onDataChange(new DataSnapshot(key(watch.path), node));
                }
            }
        });
    }

    static String[] split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    static String key(String path) {
        String[] keys = split(path);
        return keys.length == 0 ? null : keys[keys.length - 1];
    }

    static Object at(Object node, String path) {
        for (String key : split(path)) {
            node = node instanceof Map ? ((Map) node).get(key) : null;
        }
        return node;
    }

    /** Returns a copy of node with value at keys[i..]; null values delete, and empty maps vanish. */
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            map.putAll((Map<String, Object>) node);
        }
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Java value to tree: maps, lists (keys "0", "1", ...) and beans (getters) become maps. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> children = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Any key is turned into its String.valueOf, whereas Firebase rejects maps whose
                // keys are not strings.
                children.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                children.put(String.valueOf(i++), item);
            }
        } else {
            // Only public no-argument get/is methods are read; Firebase also writes public fields
            // and honours @Exclude and @PropertyName, which this ignores.
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                int start = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (start > 0 && name.length() > start && getter.getParameterTypes().length == 0
                        && !Modifier.isStatic(getter.getModifiers()) && getter.getDeclaringClass() != Object.class) {
                    try {
                        children.put(Character.toLowerCase(name.charAt(start)) + name.substring(start + 1), getter.invoke(value));
                    } catch (Exception e) {
                        throw new IllegalArgumentException("cannot read " + name, e);
                    }
                }
            }
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            Object child = toTree(entry.getValue());
            if (child != null) {
                map.put(entry.getKey(), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * Tree to fresh Java values: a map whose keys are all integers 0..max, with more than half of
     * them present, reads back as an ArrayList (gaps are null), any other map as a HashMap.
     */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        for (String key : map.keySet()) {
            Integer index = index(key);
            if (index == null || index < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max < 2 * map.size()) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toJava(map.get(String.valueOf(i))));
            }
            return list;
        }
        HashMap<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), toJava(entry.getValue()));
        }
        return copy;
    }

    private static Integer index(String key) {
        try {
            Integer index = Integer.valueOf(key);
            return index.toString().equals(key) ? index : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = ((JSONObject) json).keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
