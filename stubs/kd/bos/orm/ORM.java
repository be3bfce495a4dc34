/*
 * Stand-in for the host's ORM: hands out new unique ids for an entity.
 */
package kd.bos.orm;

import kd.bos.id.IDService;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return IDService.get().genLongId();
    }
}
