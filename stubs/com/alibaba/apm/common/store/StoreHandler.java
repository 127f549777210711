/*
 * Stand-in for the APM framework's StoreHandler, written from this library's callers:
 * takes the aggregated records of a stat handler.
 */
package com.alibaba.apm.common.store;

public interface StoreHandler {

    String getName();

    void store(String[] keys, long count, long sum);
}
