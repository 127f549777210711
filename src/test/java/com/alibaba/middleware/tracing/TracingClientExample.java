/*
 * Demo run of the tracing client: main gets the shared TracingClient, registers two PrintStore
 * handlers under the tracing and scenario store names, and starts it. It then records RPC spans
 * and DB, local and exception events, first through the plain methods and then, after the span
 * gets user data, through the ForScenario methods. TracingClientTest imports span and event
 * statically as its fixtures.
 */
package com.alibaba.middleware.tracing;

import com.alibaba.middleware.common.common.KVPair;
import com.alibaba.middleware.common.context.TracingSpanContext;
import com.alibaba.middleware.common.context.TracingSpanEventContext;
import com.alibaba.middleware.tracing.common.StatKeys;
import com.alibaba.middleware.tracing.store.AbstractStoreHander;

import java.util.Arrays;

/**
 * The caller's part: two printing stores, some recorded calls, and stop() to flush them.
 */
public class TracingClientExample {

    static class PrintStore extends AbstractStoreHander {

        PrintStore(String name) {
            super(name);
        }

        @Override
        public void store(String[] keys, long count, long sum) {
            // Prints one line per aggregated record: the store name, the comma-joined keys, then
            // the totals, for example count=2 sum=20 for two equal calls with elapsed 10.
            System.out.println(getName() + " " + String.join(",", keys) + " count=" + count + " sum=" + sum);
        }
    }

    static TracingSpanContext span(int rpcType, boolean exception) {
        TracingSpanContext span = new TracingSpanContext();
        span.setRpcType(rpcType);
        span.setException(exception);
        // Elapsed 10 is the amount each RPC call adds to the sum in the tests' expected records.
        span.setElapsed(10);
        span.setAgentId("app");
        span.setServiceType("svc");
        span.setParentApplicationName("caller");
        span.setRpc("/order");
        span.setEndPoint("host:80");
        span.setParentRpcName("/parent");
        span.setExcepType("IOException");
        span.setExcepInfo("reset");
        span.setStatusCodeName("0");
        return span;
    }

    static TracingSpanEventContext event(TracingSpanContext span, boolean exception) {
        TracingSpanEventContext event = new TracingSpanEventContext();
        event.setParentTracingSpanContext(span);
        event.setException(exception);
        event.setStartTime(100);
        // After time minus start time is 30, which is the sum each event adds in the tests'
        // expected records.
        event.setAfterTime(130);
        event.setEndPoint("db:3306");
        event.setDestinationId("orders");
        event.setSQLId("sql-1");
        event.setExcepType("SQLException");
        event.setExcepInfo("timeout");
        return event;
    }

    public static void main(String[] args) {
        TracingClient client = TracingClient.getTracingClient();
        client.addStoreHandler(new PrintStore(StatKeys.DEFAULT_TRACING_STORE));
        client.addStoreHandler(new PrintStore(StatKeys.DEFAULT_SCEARIO_STORE));
        client.start();

        TracingSpanContext span = span(0, false);
        client.startRpcMetrics(span);
        // Same fields except that exception is set, so the tests expect a separate error record
        // rather than a higher count on the success record.
        client.startRpcMetrics(span(0, true));
        client.buildDBCallsMetrics(3, event(span, false), "arms.db.calls");
        client.buildLocalCallsMetrics(4, event(span, false), "arms.local.calls");
        client.buildExceptionCallsMetrics(5, event(span, true), "arms.exception.calls");

        // Two user-data lists; the tests expect one scenario record per non-empty list, here one
        // for user=vip and one for user=guest.
        span.setUserData(Arrays.asList(Arrays.asList(new KVPair("user", "vip")), Arrays.asList(new KVPair("user", "guest"))));
        client.startRpcMetricsForScenario(span);
        client.startRpcMetricsForScenario(span(0, true));
        client.buildDBCallsMetricsForScenario(3, event(span, false), "arms.db.calls");
        client.buildLocalCallsMetricsForScenario(4, event(span, false), "arms.local.calls");
        client.buildExceptionCallsMetricsForScenario(5, event(span, true), "arms.exception.calls");
        client.stop();
    }
}
