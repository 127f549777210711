/*
 * Store names passed to TracingClient.addStoreHandler choose which stat name a store feeds; the
 * other constants build metric key strings.
 */
package com.alibaba.middleware.tracing.common;

public interface StatKeys {

    String DEFAULT_TRACING_STORE = "default_tracing_store";
    String DEFAULT_TRACING_STAT = "default_tracing_stat";

    String DEFAULT_SCEARIO_STORE = "default_scenario_store";
    String DEFAULT_SCENARIO_STAT = "default_scenario_stat";

    //********************stat key***********************
    String ARMS_RPC_CALLS = "arms.rpc.calls";
    String SUCCESS = "success";

    String ERROR = "error";

}
