/*
 * JUnit tests of the shared TracingClient against two in-memory Store handlers registered under
 * the tracing and scenario store names. setUp registers the stores before start, and a test forces
 * pending records out by calling stop, then asserts on the exact record strings. JUnit makes a new
 * instance for each test, so each test gets fresh Store objects under the same names while the
 * client stays the same singleton. A test that needs more calls after a stop calls start again.
 */
package com.alibaba.middleware.tracing;

import com.alibaba.middleware.common.common.KVPair;
import com.alibaba.middleware.common.context.TracingSpanContext;
import com.alibaba.middleware.common.context.TracingSpanEventContext;
import com.alibaba.middleware.tracing.common.StatKeys;
import com.alibaba.middleware.tracing.store.AbstractStoreHander;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.alibaba.middleware.tracing.TracingClientExample.event;
import static com.alibaba.middleware.tracing.TracingClientExample.span;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TracingClientTest {

    /**
     * Keys that span() always produces, in this order; each test appends the rpcType it expects.
     */
    private static final String SPAN_KEYS = "pid=app,serviceType=svc,ppid=caller,rpcType=";
    /**
     * Built from the rpc, endPoint and parentRpcName fields that span() sets.
     */
    private static final String RPC_KEYS = "rpcName=/order,endpoint=host:80,pRpcName=/parent";

    static class Store extends AbstractStoreHander {

        /**
         * Synchronized because the periodic flush can call store on another thread while the test
         * thread polls size, as in the wait loop below.
         */
        final List<String> records = Collections.synchronizedList(new ArrayList<String>());

        Store(String name) {
            super(name);
        }

        @Override
        public void store(String[] keys, long count, long sum) {
            records.add(String.join(",", keys) + " " + count + " " + sum);
        }
    }

    private TracingClient client = TracingClient.getTracingClient();
    private Store tracing = new Store(StatKeys.DEFAULT_TRACING_STORE);
    private Store scenario = new Store(StatKeys.DEFAULT_SCEARIO_STORE);

    @Before
    public void setUp() {
        client.addStoreHandler(tracing);
        client.addStoreHandler(scenario);
        client.start();
    }

    @After
    public void tearDown() {
        client.stop();
    }

    /**
     * The first part relies on stop to flush. After the restart there is no stop, so the second
     * record can only come from the periodic flush, which this test expects within 12 seconds.
     */
    @Test
    public void startFlushesEveryIntervalAndStopFlushesTheRest() throws InterruptedException {
        client.startRpcMetrics(span(0, false));
        client.stop();
        assertEquals(1, tracing.records.size());

        client.start();
        client.startRpcMetrics(span(0, false));
        long deadline = System.currentTimeMillis() + 12000;
        // Polls every 100 ms and leaves as soon as two records exist. The assert below then also
        // checks that the flush did not send more than one record.
        while (tracing.records.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals(2, tracing.records.size());
    }

    @Test
    public void eachStatGoesToTheStoreOfItsName() {
        // Registered under a name that no stat uses, so it must get nothing from either kind of
        // call.
        Store other = new Store("other_store");
        client.addStoreHandler(other);
        client.startRpcMetrics(span(0, false));
        client.stop();
        assertEquals(1, tracing.records.size());
        assertEquals(0, scenario.records.size());

        client.start();
        client.startRpcMetricsForScenario(span(0, false));
        client.stop();
        // Still 1: a scenario call is expected to add nothing to the tracing store.
        assertEquals(1, tracing.records.size());
        assertEquals(1, scenario.records.size());
        assertEquals(0, other.records.size());
    }

    @Test
    public void rpcCallsAreCountedForTheirTypesOnly() {
        // Two identical calls per type. Only 0, 2, 8, 98, 9 and 16 are expected to give records,
        // each with count 2 and sum 20 (2 × elapsed 10); types 1 and 3 give none.
        for (int rpcType : new int[]{0, 2, 8, 98, 9, 16, 1, 3}) {
            client.startRpcMetrics(span(rpcType, false));
            client.startRpcMetrics(span(rpcType, false));
        }
        // A null span is expected to be ignored without throwing.
        client.startRpcMetrics(null);
        client.stop();
        List<String> expected = new ArrayList<String>();
        for (int rpcType : new int[]{0, 2, 8, 98, 9, 16}) {
            expected.add("metricKey=arms.rpc.calls,metricState=success," + SPAN_KEYS + rpcType + "," + RPC_KEYS + " 2 20");
        }
        // The list comparison also fixes the order: records must arrive in the order their keys
        // were first counted.
        assertEquals(expected, tracing.records);
    }

    @Test
    public void failedRpcCallCarriesErrorAndStatusCode() {
        TracingSpanContext span = span(2, true);
        // Changed after span() built it, so the record must show 500 rather than the default 0.
        span.setStatusCodeName("500");
        client.startRpcMetrics(span);
        client.stop();
        assertEquals(Arrays.asList("metricKey=arms.rpc.calls,metricState=error," + SPAN_KEYS + "2," + RPC_KEYS
                + ",excepType=IOException,excepInfo=reset,statusCode=500 1 10"), tracing.records);
    }

    @Test
    public void dbCallsCarryDestinationAndSqlAndNeedAParentSpan() {
        client.buildDBCallsMetrics(3, event(span(0, false), false), "arms.db.calls");
        client.buildDBCallsMetrics(3, event(span(0, false), true), "arms.db.calls");
        // A null parent span and a null event are both expected to produce no record.
        client.buildDBCallsMetrics(3, event(null, false), "arms.db.calls");
        client.buildDBCallsMetrics(3, null, "arms.db.calls");
        client.stop();
        // The rpcType is the 3 passed in rather than the span's 0, and the endpoint is the event's
        // db:3306 rather than the span's host:80. There is no pRpcName.
        String keys = SPAN_KEYS + "3,rpcName=/order,endpoint=db:3306,destId=orders,sqlId=sql-1";
        // Success and error are separate records, each with count 1 and sum 30 (130 - 100). Only
        // the error record carries excepType and excepInfo.
        assertEquals(Arrays.asList("metricKey=arms.db.calls,metricState=success," + keys + " 1 30",
                "metricKey=arms.db.calls,metricState=error," + keys + ",excepType=SQLException,excepInfo=timeout 1 30"),
                tracing.records);
    }

    @Test
    public void localCallsAreCounted() {
        client.buildLocalCallsMetrics(4, event(span(0, false), false), "arms.local.calls");
        client.stop();
        // Like a DB call but without sqlId.
        assertEquals(Arrays.asList("metricKey=arms.local.calls,metricState=success," + SPAN_KEYS
                + "4,rpcName=/order,endpoint=db:3306,destId=orders 1 30"), tracing.records);
    }

    @Test
    public void onlyFailedEventsWithTypeAndInfoAreExceptionCalls() {
        TracingSpanEventContext noType = event(span(0, false), true);
        noType.setExcepType("");
        TracingSpanEventContext noInfo = event(span(0, false), true);
        noInfo.setExcepInfo(null);
        // Of the four calls only the last should count: a successful event, an empty excepType and
        // a null excepInfo each give no record.
        client.buildExceptionCallsMetrics(5, event(span(0, false), false), "arms.exception.calls");
        client.buildExceptionCallsMetrics(5, noType, "arms.exception.calls");
        client.buildExceptionCallsMetrics(5, noInfo, "arms.exception.calls");
        client.buildExceptionCallsMetrics(5, event(span(0, false), true), "arms.exception.calls");
        client.stop();
        assertEquals(Arrays.asList("metricKey=arms.exception.calls,metricState=error," + SPAN_KEYS
                + "5,rpcName=/order,endpoint=db:3306,destId=orders,excepType=SQLException,excepInfo=timeout 1 30"),
                tracing.records);
    }

    @Test
    public void scenarioFormsGiveARecordPerUserDataList() {
        TracingSpanContext span = span(0, false);
        // Three lists, the middle one empty. Only the two non-empty lists are expected to give
        // records.
        span.setUserData(Arrays.asList(Arrays.asList(new KVPair("user", "vip"), new KVPair("region", "hz")),
                new ArrayList<KVPair>(), Arrays.asList(new KVPair("user", "guest"))));
        client.startRpcMetricsForScenario(span);
        client.buildDBCallsMetricsForScenario(3, event(span, false), "arms.db.calls");
        client.buildLocalCallsMetricsForScenario(4, event(span, false), "arms.local.calls");
        client.buildExceptionCallsMetricsForScenario(5, event(span, true), "arms.exception.calls");
        client.startRpcMetricsForScenario(span(2, false));
        client.stop();
        String rpc = "metricKey=arms.rpc.calls,metricState=success," + SPAN_KEYS;
        // Nine records: 2 for the first RPC, 2 each for the DB, local and exception calls, and 1
        // for the span without user data.
        assertEquals(9, scenario.records.size());
        // The pairs of a list are appended after the RPC keys, in list order.
        assertEquals(rpc + "0," + RPC_KEYS + ",user=vip,region=hz 1 10", scenario.records.get(0));
        assertEquals(rpc + "0," + RPC_KEYS + ",user=guest 1 10", scenario.records.get(1));
        // A span without user data still gives one scenario record, without dimension keys.
        assertEquals(rpc + "2," + RPC_KEYS + " 1 10", scenario.records.get(8));
        // The order of the six event records is not checked, only that each ends with one of the
        // two dimension sets and sum 30.
        for (String record : scenario.records.subList(2, 8)) {
            assertTrue(record, record.endsWith("user=vip,region=hz 1 30") || record.endsWith("user=guest 1 30"));
        }
        // The ForScenario methods are expected to write nothing to the tracing store.
        assertEquals(0, tracing.records.size());
    }
}
