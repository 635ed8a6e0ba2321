// Stand-in for the OkGo library's CacheEntity: one cached result under its key, stored as a row
// (key text, data blob holding the serialized result).
package com.lzy.okgo.cache;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheEntity<T> {
    public static final String KEY = "key";
    public static final String DATA = "data";

    private String key;
    private T data;

    public void setKey(String key) {
        this.key = key;
    }

    public T getData() {
        return data;
    }

    /**
     * Only the key and data columns are written here; OkGo's own entity also stores a local expiry
     * time and the response headers.
     */
    public static ContentValues getContentValues(CacheEntity<?> entity) {
        ContentValues values = new ContentValues();
        values.put(KEY, entity.key);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(entity.data);
        } catch (IOException e) {
            throw new IllegalArgumentException("cache data is not serializable", e);
        }
        values.put(DATA, bytes.toByteArray());
        return values;
    }

    @SuppressWarnings("unchecked")
    public static <T> CacheEntity<T> parseCursorToBean(Cursor cursor) {
        CacheEntity<T> entity = new CacheEntity<>();
        entity.key = cursor.getString(cursor.getColumnIndex(KEY));
        byte[] blob = cursor.getBlob(cursor.getColumnIndex(DATA));
        if (blob != null) {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob))) {
                entity.data = (T) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                // An unreadable row counts as no cached data.
                entity.data = null;
            }
        }
        return entity;
    }
}
