/*
 * Stand-in for the host's page data model: the page's data entity, its fields and entry rows.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntryData);

    DynamicObjectCollection getEntryEntity(String entryKey);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int rowIndex);

    void deleteEntryData(String entryKey);

    void batchCreateNewEntryRow(String entryKey, int rowCount);

    default Object getValue(String key) {
        return getDataEntity().get(key);
    }
}
