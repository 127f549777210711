/*
 * Stand-in for the APM framework's StoreServer, written from this library's callers:
 * keeps the registered store handlers by name.
 */
package com.alibaba.apm.common.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StoreServer {

    private static final Map<String, StoreHandler> storeHandlers = new ConcurrentHashMap<String, StoreHandler>();

    public static void addStoreHandler(StoreHandler storeHandler) {
        storeHandlers.put(storeHandler.getName(), storeHandler);
    }
}
