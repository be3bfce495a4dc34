package kd.tsc.tsrbd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Test and example fixture: records of the stand-in store, built from property name and value pairs.
 */
public final class Records {

    public static DynamicObject row(String entity, Object... pairs) {
        DynamicObject row = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    public static DynamicObject save(String entity, Object... pairs) {
        DynamicObject row = row(entity, pairs);
        new HRBaseServiceHelper(entity).saveOne(row);
        return row;
    }

    private Records() {
    }
}
