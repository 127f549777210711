/*
 * Contract for turning spans and span events into stat records; name selects the stat handler, and
 * ignoreUserData skips the per-user-data-group records.
 */
package com.alibaba.middleware.tracing.core;

import com.alibaba.middleware.common.context.TracingSpanContext;
import com.alibaba.middleware.common.context.TracingSpanEventContext;

public interface StatClient extends LifeCycle {

    void startRpcMetrics(boolean ignoreUserData, String name, TracingSpanContext span);

    /**
     * rpcType and metricKey come from the caller rather than the event and are written as
     * dimensions.
     */
    void buildDBCallsMetrics(boolean ignoreUserData, String name, int rpcType, TracingSpanEventContext spanEvent, String metricKey);

    void buildLocalCallsMetrics(boolean ignoreUserData, String name, int rpcType, TracingSpanEventContext spanEvent, String metricKey);

    void buildExceptionCallsMetrics(boolean ignoreUserData, String name, int rpcType, TracingSpanEventContext spanEvent, String metricKey);
}
