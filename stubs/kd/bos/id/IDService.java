/*
 * Stand-in for the host's id service: hands out new unique long ids.
 */
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class IDService {

    private static final IDService INSTANCE = new IDService();
    private final AtomicLong next = new AtomicLong(System.currentTimeMillis() * 1000);

    public static IDService get() {
        return INSTANCE;
    }

    public long genLongId() {
        return next.incrementAndGet();
    }

    public long[] genLongIds(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = genLongId();
        }
        return ids;
    }
}
