/*
 * Stores okgo CacheEntity records in a table named cache through one shared CacheDao. The
 * CacheEntity helpers turn entities into ContentValues and cursor rows back into entities. put
 * stamps the key before inserting, and get and remove match rows on the key column, treating a
 * null key as nothing to find or delete.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.lzy.okgo.cache.CacheEntity;

import java.util.List;

public class CacheDao extends BaseDao<CacheEntity<?>> {

    /**
     * The holder class creates the single CacheDao and its CacheDatabase only when getInstance is
     * first called.
     */
    private static class InstanceHolder {
        private static final CacheDao INSTANCE = new CacheDao();
    }

    public static CacheDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CacheDao() {
        super(new CacheDatabase());
    }

    @Override
    public String getTableName() {
        return "cache";
    }

    @Override
    public ContentValues toContentValues(CacheEntity<?> cacheEntity) {
        return CacheEntity.getContentValues(cacheEntity);
    }

    @Override
    public CacheEntity<?> parseCursor(Cursor cursor) {
        return CacheEntity.parseCursorToBean(cursor);
    }

    /** 存储泛型为任意类型的 CacheEntity */
    public <T> CacheEntity<T> put(String key, CacheEntity<T> entity) {
        entity.setKey(key);
        insert(entity);
        return entity;
    }

    /** 移除指定的缓存对象 */
    public boolean remove(String key) {
        if (key == null) return false;
        return delete("key=?", new String[]{key});
    }

    /** 获取指定的缓存对象 */
    public CacheEntity<?> get(String key) {
        if (key == null) return null;
        List<CacheEntity<?>> query = query("key=?", new String[]{key});
        // When several rows share the key, only the first one the query returns is used.
        return query.size() > 0 ? query.get(0) : null;
    }

}
