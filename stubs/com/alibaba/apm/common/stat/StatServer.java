/*
 * Stand-in for the APM framework's StatServer, written from this library's callers:
 * registers the stat handlers by name and hands each record to the handler of its name.
 */
package com.alibaba.apm.common.stat;

import com.alibaba.apm.stat.SimpleStatHandler;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatServer {

    private static final Map<String, SimpleStatHandler> statHandlers = new ConcurrentHashMap<String, SimpleStatHandler>();

    public static void addStatHandler(SimpleStatHandler statHandler) {
        statHandlers.put(statHandler.getName(), statHandler);
    }

    public static Collection<SimpleStatHandler> getStatHandlers() {
        return statHandlers.values();
    }

    /**
     * Records nothing when no handler has that name.
     */
    public static void countAndSum(String name, String[] keys, long count, long sum) {
        SimpleStatHandler statHandler = statHandlers.get(name);
        if (statHandler != null) {
            statHandler.countAndSum(keys, count, sum);
        }
    }
}
