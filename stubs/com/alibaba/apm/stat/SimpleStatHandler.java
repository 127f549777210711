/*
 * Stand-in for the APM framework's SimpleStatHandler, written from this library's callers:
 * adds up count and sum per key set; a flush hands every entry to the store handler and starts over.
 */
package com.alibaba.apm.stat;

import com.alibaba.apm.common.store.StoreHandler;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimpleStatHandler {

    private final String name;
    private final StoreHandler storeHandler;
    private final int intervalSeconds;
    private Map<List<String>, long[]> entries = new LinkedHashMap<List<String>, long[]>();

    public SimpleStatHandler(String name, StoreHandler storeHandler, int intervalSeconds) {
        this.name = name;
        this.storeHandler = storeHandler;
        this.intervalSeconds = intervalSeconds;
    }

    public String getName() {
        return name;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public synchronized void countAndSum(String[] keys, long count, long sum) {
        List<String> key = Arrays.asList(keys);
        long[] countAndSum = entries.get(key);
        if (countAndSum == null) {
            countAndSum = new long[2];
            entries.put(key, countAndSum);
        }
        countAndSum[0] += count;
        countAndSum[1] += sum;
    }

    public void flush() {
        Map<List<String>, long[]> flushed;
        synchronized (this) {
            flushed = entries;
            entries = new LinkedHashMap<List<String>, long[]>();
        }
        for (Map.Entry<List<String>, long[]> entry : flushed.entrySet()) {
            storeHandler.store(entry.getKey().toArray(new String[0]), entry.getValue()[0], entry.getValue()[1]);
        }
    }
}
