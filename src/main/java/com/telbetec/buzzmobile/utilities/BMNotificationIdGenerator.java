/*
 * Returns notification ids 1, 2, 3 and so on from one process-wide atomic counter.
 */
package com.telbetec.buzzmobile.utilities;

import java.util.concurrent.atomic.AtomicInteger;

public class BMNotificationIdGenerator {
    private final static AtomicInteger mAtomicId = new AtomicInteger(0);

    public static int getID() {
        return mAtomicId.incrementAndGet();
    }
}
