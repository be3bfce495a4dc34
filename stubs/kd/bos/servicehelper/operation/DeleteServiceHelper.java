/*
 * Stand-in for the host's delete service: removes the records of an entity that match the filters.
 */
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class DeleteServiceHelper {

    public static int delete(String entityName, QFilter[] filters) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        Object[] pks = Arrays.stream(helper.query("id", filters)).map(DynamicObject::getPkValue).toArray();
        helper.delete(pks);
        return pks.length;
    }
}
