// Part of the Cloud Firestore stand-in: the in-memory document store behind it, with its snapshot
// listeners. Writes complete at once; snapshot listeners hear of each change on the main thread, in
// order, as Firestore delivers them (posted to the main looper after the write). At start it loads
// the documents of stubs/local-firestore.json (from the class path if present there, else from the
// working directory): an object of document paths, each with its fields; {"$date": "<ISO-8601>"}
// stands for a date, {"$ref": "<path>"} for a document reference.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LocalStore {
    static final String DATA_FILE = "local-firestore.json";
    private static LocalStore instance;

    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();

    static synchronized LocalStore get() {
        if (instance == null) {
            instance = new LocalStore();
            instance.load();
        }
        return instance;
    }

    static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    // ---- reads

    synchronized DocumentSnapshot read(String path) {
        return new DocumentSnapshot(new DocumentReference(path), documents.get(path));
    }

    synchronized List<QueryDocumentSnapshot> query(Query query) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String prefix = query.path + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.subMap(prefix, prefix + '\uffff').entrySet()) {
            if (e.getKey().indexOf('/', prefix.length()) >= 0) continue;
            boolean hasFields = true;
            // A field holding null drops the document here, while Firestore keeps it and sorts
            // null first, leaving out only documents that lack the field.
            for (String field : query.orderFields) hasFields &= field(e.getValue(), field) != null;
            if (hasFields) result.add(new QueryDocumentSnapshot(new DocumentReference(e.getKey()), e.getValue()));
        }
        Comparator<QueryDocumentSnapshot> order = (a, b) -> 0;
        for (int i = 0; i < query.orderFields.size(); i++) {
            String field = query.orderFields.get(i);
            Comparator<QueryDocumentSnapshot> c = (a, b) -> compare(field(a.rawData(), field), field(b.rawData(), field));
            order = order.thenComparing(query.orderDirections.get(i) == Query.Direction.DESCENDING ? c.reversed() : c);
        }
        // Ties keep the TreeMap's ascending path order here, while Firestore breaks ties by
        // document id in the direction of the last orderBy.
        result.sort(order);
        return result;
    }

    private static Object field(Map<String, Object> data, String dottedPath) {
        Object value = data;
        for (String key : dottedPath.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Lists compare equal to each other here, and so do maps, because neither is Comparable.
        // Firestore compares arrays element by element and maps by their entries.
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        // Mixed types order by class name here, so a String ("java.lang.String") comes before a
        // Date ("java.util.Date"), while Firestore puts timestamps before strings.
        return a.getClass().getName().compareTo(b.getClass().getName());
    }

    // ---- writes

    Task<Void> commit(WriteBatch batch) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        FirebaseFirestoreException failure = apply(batch);
        if (failure == null) source.setResult(null);
        else source.setException(failure);
        return source.getTask();
    }

    private synchronized FirebaseFirestoreException apply(WriteBatch batch) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        for (WriteBatch.Write write : batch.writes) {
            Map<String, Object> old = result.containsKey(write.path) ? result.get(write.path) : documents.get(write.path);
            Map<String, Object> next;
            if (write.data == null) {
                next = null;
            } else if (write.update) {
                if (old == null) {
                    return new FirebaseFirestoreException("No document to update: " + write.path,
                            FirebaseFirestoreException.Code.NOT_FOUND);
                }
                next = new LinkedHashMap<>(old);
                for (Map.Entry<String, Object> e : write.data.entrySet()) {
                    String[] keys = e.getKey().split("\\.");
                    Map<String, Object> target = next;
                    Object previous = old;
                    for (int i = 0; i < keys.length - 1; i++) {
                        Object child = target.get(keys[i]);
                        Map<String, Object> copy = child instanceof Map ? LocalMapper.copyMap((Map<?, ?>) child) : new LinkedHashMap<>();
                        target.put(keys[i], copy);
                        target = copy;
                        previous = previous instanceof Map ? ((Map<?, ?>) previous).get(keys[i]) : null;
                    }
                    String last = keys[keys.length - 1];
                    Object prior = previous instanceof Map ? ((Map<?, ?>) previous).get(last) : null;
                    target.put(last, resolve(e.getValue(), prior));
                }
            } else {
                next = write.merge && old != null ? new LinkedHashMap<>(old) : new LinkedHashMap<>();
                merge(next, write.data, old, write.merge);
            }
            result.put(write.path, next);
        }
        for (Map.Entry<String, Map<String, Object>> e : result.entrySet()) {
            if (e.getValue() == null) documents.remove(e.getKey());
            else documents.put(e.getKey(), e.getValue());
        }
        for (Watch watch : watches) watch.changed(result.keySet());
        return null;
    }

    /** Puts the fields of source into target; with deep, maps merge into the maps already there. */
    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> target, Map<String, Object> source, Map<?, ?> old, boolean deep) {
        for (Map.Entry<String, Object> e : source.entrySet()) {
            Object previous = old == null ? null : old.get(e.getKey());
            Object value = e.getValue();
            if (value instanceof Map) {
                Object current = target.get(e.getKey());
                Map<String, Object> sub = deep && current instanceof Map
                        ? LocalMapper.copyMap((Map<?, ?>) current) : new LinkedHashMap<>();
                merge(sub, (Map<String, Object>) value, previous instanceof Map ? (Map<?, ?>) previous : null, deep);
                target.put(e.getKey(), sub);
            } else {
                target.put(e.getKey(), resolve(value, previous));
            }
        }
    }

    private static Object resolve(Object value, Object previous) {
        return value instanceof FieldValue ? ((FieldValue) value).resolve(previous) : value;
    }

    // ---- listeners

    synchronized ListenerRegistration watch(Query query, String documentPath, EventListener<?> listener) {
        Watch watch = new Watch(query, documentPath, listener);
        watches.add(watch);
        watch.changed(null);
        return watch;
    }

    private final class Watch implements ListenerRegistration {
        private final Query query;
        private final String documentPath;
        private final EventListener<?> listener;
        private Map<String, Map<String, Object>> seen = new LinkedHashMap<>();
        private boolean first = true;
        private volatile boolean removed;

        Watch(Query query, String documentPath, EventListener<?> listener) {
            this.query = query;
            this.documentPath = documentPath;
            this.listener = listener;
        }

        /** Called with the store's lock held; paths null for the first snapshot. */
        @SuppressWarnings("unchecked")
        void changed(Iterable<String> paths) {
            if (paths != null && !concerns(paths)) return;
            if (documentPath != null) {
                Map<String, Object> data = documents.get(documentPath);
                if (!first && Objects.equals(data, seen.get(documentPath))) return;
                first = false;
                seen.put(documentPath, data);
                DocumentSnapshot snapshot = new DocumentSnapshot(new DocumentReference(documentPath), data);
                post(() -> ((EventListener<DocumentSnapshot>) listener).onEvent(snapshot, null));
                return;
            }
            List<QueryDocumentSnapshot> docs = query(query);
            Map<String, Map<String, Object>> now = new LinkedHashMap<>();
            List<DocumentChange> changes = new ArrayList<>();
            for (QueryDocumentSnapshot doc : docs) {
                String path = doc.getReference().getPath();
                now.put(path, doc.rawData());
                if (!seen.containsKey(path)) changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
                else if (!Objects.equals(seen.get(path), doc.rawData())) changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, doc));
            }
            // Removals are listed last here, while Firestore's listener lists REMOVED changes
            // before the others.
            for (Map.Entry<String, Map<String, Object>> e : seen.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED,
                            new QueryDocumentSnapshot(new DocumentReference(e.getKey()), e.getValue())));
                }
            }
            if (!first && changes.isEmpty()) return;
            first = false;
            seen = now;
            QuerySnapshot snapshot = new QuerySnapshot(docs, changes);
            post(() -> ((EventListener<QuerySnapshot>) listener).onEvent(snapshot, null));
        }

        private boolean concerns(Iterable<String> paths) {
            for (String path : paths) {
                if (documentPath != null ? path.equals(documentPath)
                        : path.startsWith(query.path + "/") && path.indexOf('/', query.path.length() + 1) < 0) {
                    return true;
                }
            }
            return false;
        }

        private void post(Runnable event) {
            new Handler(Looper.getMainLooper()).post(() -> { if (!removed) event.run(); });
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (LocalStore.this) {
                watches.remove(this);
            }
        }
    }

    // ---- the data file

    private void load() {
        try (InputStream in = open()) {
            if (in == null) return;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            JSONObject root = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                String path = it.next();
                documents.put(path, fromJsonObject(root.getJSONObject(path)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot load " + DATA_FILE, e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = LocalStore.class.getResourceAsStream("/" + DATA_FILE);
        if (in != null) return in;
        File file = new File(System.getProperty("user.dir"), "stubs/" + DATA_FILE);
        return file.isFile() ? new FileInputStream(file) : null;
    }

    private static Map<String, Object> fromJsonObject(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.length() == 1 && object.has("$date")) return Date.from(Instant.parse(object.getString("$date")));
            if (object.length() == 1 && object.has("$ref")) return new DocumentReference(object.getString("$ref"));
            return fromJsonObject(object);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        if (value == JSONObject.NULL) return null;
        if (value instanceof Integer) return ((Integer) value).longValue();
        return value;
    }
}
