/*
 * Stand-in for the host's page data model: the page's data entity.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {

    DynamicObject getDataEntity();

    default Object getValue(String key) {
        return getDataEntity().get(key);
    }
}
