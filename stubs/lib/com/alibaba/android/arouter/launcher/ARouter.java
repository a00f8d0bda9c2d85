// Stands in for ARouter (com.alibaba:arouter-api), whose init scans dex files that a JVM lacks: a service interface
// is resolved with java.util.ServiceLoader (META-INF/services), one instance per interface, or null when none is listed.
package com.alibaba.android.arouter.launcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private final Map<Class<?>, Object> providers = new HashMap<>();

    /**
     * Works without ARouter.init(), whereas the library's getInstance throws until init has run.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        if (!providers.containsKey(service)) {
            Iterator<? extends T> found = ServiceLoader.load(service, service.getClassLoader()).iterator();
            providers.put(service, found.hasNext() ? found.next() : null);
        }
        return (T) providers.get(service);
    }
}
