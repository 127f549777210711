/*
 * Lazily created, process-wide entry point that sends span and span-event data to one shared
 * DefaultStatClient under two stat names. The tracing stat is recorded without user data, and the
 * scenario stat is recorded with each span's user-data dimensions. Callers get the instance from
 * getTracingClient, register stores with addStoreHandler, then call start; the metric methods only
 * build and submit keys. The store name given at registration decides which stat name that store
 * receives. getTracingClient must run before any other method, because it is what creates the
 * DefaultStatClient they all use.
 */
package com.alibaba.middleware.tracing;

import com.alibaba.apm.common.store.StoreHandler;
import com.alibaba.middleware.common.context.TracingSpanContext;
import com.alibaba.middleware.common.context.TracingSpanEventContext;
import com.alibaba.middleware.tracing.common.StatKeys;
import com.alibaba.middleware.tracing.core.DefaultStatClient;
import com.alibaba.middleware.tracing.core.LifeCycle;
import com.alibaba.middleware.tracing.store.AbstractStoreHander;

/**
 * tracing
 */
public class TracingClient implements LifeCycle {

    private TracingClient(){

    }

    /**
     * Synchronized so that concurrent first calls create only one TracingClient and one
     * DefaultStatClient; later calls return the same instance.
     */
    public synchronized static TracingClient getTracingClient(){
        if(tracingClient == null){
            tracingClient = new TracingClient();
            defaultStatClient = new DefaultStatClient();
        }

        return tracingClient;
    }

    private static TracingClient tracingClient;
    private static DefaultStatClient defaultStatClient;


    @Override
    public void start() {
        if(defaultStatClient != null){
            defaultStatClient.start();
        }
    }

    @Override
    public void stop() {
        if(defaultStatClient != null){
            defaultStatClient.stop();
        }
    }

    /**
     * Registers the store, then links it to a stat name by getName(): the tracing store feeds
     * DEFAULT_TRACING_STAT and the scenario store feeds DEFAULT_SCENARIO_STAT. A store with any
     * other name is registered, but no stat handler is attached to it.
     */
    public void addStoreHandler(AbstractStoreHander abstractStoreHander){
        StoreHandler storeHandler = defaultStatClient.addStoreHandler(abstractStoreHander);
        if(abstractStoreHander.getName().equals(StatKeys.DEFAULT_TRACING_STORE)){
            defaultStatClient.addStatHandler(StatKeys.DEFAULT_TRACING_STAT, storeHandler);
        } else if(abstractStoreHander.getName().equals(StatKeys.DEFAULT_SCEARIO_STORE)){
            defaultStatClient.addStatHandler(StatKeys.DEFAULT_SCENARIO_STAT, storeHandler);
        }
    }


    /**
     * Passes true so the tracing stat ignores span user data; the scenario variants below pass
     * false and the scenario stat name.
     */
    public void startRpcMetrics(TracingSpanContext span){
        defaultStatClient.startRpcMetrics(true, StatKeys.DEFAULT_TRACING_STAT, span);
    }

    public void buildDBCallsMetrics(int rpcType, TracingSpanEventContext spanEvent, String metricKey){
        defaultStatClient.buildDBCallsMetrics(true, StatKeys.DEFAULT_TRACING_STAT, rpcType, spanEvent, metricKey);
    }

    public void buildLocalCallsMetrics(int rpcType, TracingSpanEventContext spanEvent, String metricKey){
        defaultStatClient.buildLocalCallsMetrics(true, StatKeys.DEFAULT_TRACING_STAT, rpcType, spanEvent, metricKey);
    }

    public void buildExceptionCallsMetrics(int rpcType, TracingSpanEventContext spanEvent, String metricKey){
        defaultStatClient.buildExceptionCallsMetrics(true, StatKeys.DEFAULT_TRACING_STAT, rpcType, spanEvent, metricKey);
    }


    //---------for scenario-------------

    public void startRpcMetricsForScenario(TracingSpanContext span){
        defaultStatClient.startRpcMetrics(false, StatKeys.DEFAULT_SCENARIO_STAT, span);
    }

    public void buildDBCallsMetricsForScenario(int rpcType, TracingSpanEventContext spanEvent, String metricKey){
        defaultStatClient.buildDBCallsMetrics(false, StatKeys.DEFAULT_SCENARIO_STAT, rpcType, spanEvent, metricKey);
    }

    public void buildLocalCallsMetricsForScenario(int rpcType, TracingSpanEventContext spanEvent, String metricKey){
        defaultStatClient.buildLocalCallsMetrics(false, StatKeys.DEFAULT_SCENARIO_STAT, rpcType, spanEvent, metricKey);
    }

    public void buildExceptionCallsMetricsForScenario(int rpcType, TracingSpanEventContext spanEvent, String metricKey){
        defaultStatClient.buildExceptionCallsMetrics(false, StatKeys.DEFAULT_SCENARIO_STAT, rpcType, spanEvent, metricKey);
    }
}
