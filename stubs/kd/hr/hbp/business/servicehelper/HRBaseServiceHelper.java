/*
 * Stand-in for the host's data service of one entity, over an in-memory store that keeps one
 * table per entity number. Every query reads copies, so a record changes only when it is saved.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.id.IDService;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private static final Map<String, Map<Object, DynamicObject>> STORE = new ConcurrentHashMap<>();

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private Map<Object, DynamicObject> table() {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    private static Object key(Object pk) {
        return pk instanceof Number ? (Object) ((Number) pk).longValue() : pk;
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return query(selectProperties, filters, null);
    }

    /**
     * selectProperties is ignored in this stub, so every row comes back with all its stored
     * properties; the host service loads only the listed properties.
     */
    public synchronized DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy) {
        DynamicObject[] rows = table().values().stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row)))
                .map(DynamicObject::copy).toArray(DynamicObject[]::new);
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = (a, b) -> QFilter.compare(a.get(order[0]), b.get(order[0]));
            Arrays.sort(rows, order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return rows;
    }

    public DynamicObject queryOne(String selectProperties, QFilter... filters) {
        DynamicObject[] rows = query(selectProperties, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public synchronized DynamicObject queryOne(Object pk) {
        DynamicObject row = table().get(key(pk));
        return row == null ? null : row.copy();
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne("", filter);
    }

    public DynamicObject loadSingle(Object pk) {
        return queryOne(pk);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query("", filters);
    }

    public DynamicObject generateEmptyDynamicObject(String entityNumber) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityNumber));
    }

    public DynamicObject generateEmptyDynamicObject() {
        return generateEmptyDynamicObject(entityName);
    }

    public Object saveOne(DynamicObject data) {
        return save(new DynamicObject[]{data})[0];
    }

    public synchronized Object[] save(DynamicObject[] data) {
        Object[] ids = new Object[data.length];
        for (int i = 0; i < data.length; i++) {
            if (data[i].getLong("id") == 0L) {
                data[i].set("id", IDService.get().genLongId());
            }
            ids[i] = data[i].getPkValue();
            table().put(key(ids[i]), data[i].copy());
        }
        return ids;
    }

    public void updateDatas(DynamicObject[] data) {
        save(data);
    }

    public synchronized void delete(Object[] pks) {
        Arrays.stream(pks).forEach(pk -> table().remove(key(pk)));
    }
}
