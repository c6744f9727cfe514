/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: a small in-memory object store with just the members this app calls. */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** One in-memory store per configuration name, shared by all instances and threads; every access locks STORES. */
public class Realm {
    static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder().build();

    final Map<Class<?>, List<Object>> store;

    private Realm(RealmConfiguration configuration) {
        synchronized (STORES) {
            store = STORES.computeIfAbsent(configuration.name, k -> new LinkedHashMap<>());
        }
    }

    /** A new process starts with empty stores and the default configuration. */
    public static void init(Context context) {
        synchronized (STORES) {
            for (Map<Class<?>, List<Object>> s : STORES.values()) s.clear();
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        synchronized (STORES) {
            defaultConfiguration = configuration;
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (STORES) {
            return new Realm(defaultConfiguration);
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /** Writes go straight to the store, so there is nothing to roll back. */
    public void cancelTransaction() {
    }

    /** The store holds no native handle, so closing an instance frees nothing. */
    public void close() {
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (STORES) {
            store.remove(clazz);
        }
    }

    public void deleteAll() {
        synchronized (STORES) {
            store.clear();
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (STORES) {
            store.computeIfAbsent(object.getClass(), k -> new ArrayList<>()).add(object);
            return object;
        }
    }

    /** Each object replaces the stored one with an equal @PrimaryKey value, in place, or else is appended. */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        synchronized (STORES) {
            for (E object : objects) {
                List<Object> rows = store.computeIfAbsent(object.getClass(), k -> new ArrayList<>());
                Field key = primaryKey(object.getClass());
                int at = -1;
                for (int i = 0; key != null && i < rows.size() && at < 0; i++) {
                    if (Objects.equals(read(key, rows.get(i)), read(key, object))) at = i;
                }
                if (at < 0) rows.add(object); else rows.set(at, object);
                result.add(object);
            }
        }
        return result;
    }

    public RealmSchema getSchema() {
        return new RealmSchema();
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
