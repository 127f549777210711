/*
 * Turns one span or span event into an ordered list of "name=value" dimension strings and submits
 * it with a count of 1 and a duration sum through AbstractStatClient. Spans use their own elapsed
 * time; events use after time minus start time and take their process, service and rpc dimensions
 * from the parent span. The ignoreUserData flag picks between one plain record and one record per
 * user-data group of the parent span. start and stop toggle StatLogController through a static
 * flag, so all instances share one on/off state and repeated calls do nothing.
 */
package com.alibaba.middleware.tracing.core;

import com.alibaba.apm.stat.StatLogController;
import com.alibaba.middleware.common.context.TracingSpanContext;
import com.alibaba.middleware.common.context.TracingSpanEventContext;
import com.alibaba.middleware.tracing.common.StatKeys;
import com.navercorp.pinpoint.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultStatClient extends AbstractStatClient {

    /**
     * Static, so the started state is shared by all instances; compareAndSet makes start and stop
     * act once per transition, even under concurrent calls.
     */
    private static AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public void start() {
        if(started.compareAndSet(false, true)){
            StatLogController.start();
        }
    }

    @Override
    public void stop() {
        if(started.compareAndSet(true, false)){
            StatLogController.stop();
        }
    }

    @Override
    public void startRpcMetrics(boolean ignoreUserData, String name, TracingSpanContext span) {
        if (span == null) {
            return;
        }
        int rpcType = span.getRpcType();
        // only these rpc types are counted as rpc calls
        if (rpcType != 0 && rpcType != 2
                && rpcType != 8 && rpcType != 98
                && rpcType != 9 && rpcType != 16) {
            return;
        }

        // Key order is fixed, and exception details are appended only for failed spans, so the
        // same call lands under different key sets depending on whether it failed.
        List<String> keys = new ArrayList<String>();
        keys.add("metricKey=" + StatKeys.ARMS_RPC_CALLS);
        keys.add("metricState=" + (span.isException() ? StatKeys.ERROR : StatKeys.SUCCESS));
        keys.add("pid=" + span.getAgentId());
        keys.add("serviceType=" + span.getServiceType());
        keys.add("ppid=" + span.getParentApplicationName());
        keys.add("rpcType=" + rpcType);
        keys.add("rpcName=" + span.getRpc());
        keys.add("endpoint=" + span.getEndPoint());
        keys.add("pRpcName=" + span.getParentRpcName());
        if (span.isException()) {
            keys.add("excepType=" + span.getExcepType());
            keys.add("excepInfo=" + span.getExcepInfo());
        }
        // The status code dimension is left out only when its name is exactly "0"; any other
        // value, including null, adds a statusCode key.
        if (!"0".equals(span.getStatusCodeName())) {
            keys.add("statusCode=" + span.getStatusCodeName());
        }

        // Count 1 and sum equal to elapsed make the stat accumulate call count and total elapsed
        // per key set; false also splits the record by the span's user data.
        if(ignoreUserData){
            addCountAndSum(name, keys, 1, span.getElapsed());
        } else {
            addMultiCountAndSum(name, span.getUserData(), keys, 1, span.getElapsed());
        }
    }

    @Override
    public void buildDBCallsMetrics(boolean ignoreUserData, String name, int rpcType, TracingSpanEventContext spanEvent, String metricKey) {
        if(spanEvent == null){
            return ;
        }

        // Process, service and rpc name come from the parent span, while endpoint, destination and
        // SQL id come from the event; an event without a parent span records nothing.
        TracingSpanContext span = spanEvent.getParentTracingSpanContext();
        if(span == null){
            return;
        }

        List<String> keys = new ArrayList<String>();
        keys.add("metricKey=" + metricKey);
        keys.add("metricState=" + (spanEvent.isException() ? StatKeys.ERROR : StatKeys.SUCCESS));
        keys.add("pid=" + span.getAgentId());
        keys.add("serviceType=" + span.getServiceType());
        keys.add("ppid=" + span.getParentApplicationName());
        keys.add("rpcType=" + rpcType);
        keys.add("rpcName=" + span.getRpc());
        keys.add("endpoint=" + spanEvent.getEndPoint());
        keys.add("destId=" + spanEvent.getDestinationId());
        keys.add("sqlId=" + spanEvent.getSQLId());
        if (spanEvent.isException()) {
            keys.add("excepType=" + spanEvent.getExcepType());
            keys.add("excepInfo=" + spanEvent.getExcepInfo());
        }

        if(ignoreUserData){
            // Duration is after time minus start time; for example, start 1000 and after 1250 add
            // a sum of 250 to a count of 1.
            addCountAndSum(name, keys, 1, spanEvent.getAfterTime() - spanEvent.getStartTime());
        } else {
            // User-data groups are read from the parent span, not from the event.
            addMultiCountAndSum(name, span.getUserData(), keys, 1, spanEvent.getAfterTime() - spanEvent.getStartTime());
        }

    }

    @Override
    public void buildLocalCallsMetrics(boolean ignoreUserData, String name, int rpcType, TracingSpanEventContext spanEvent, String metricKey) {
        if(spanEvent == null){
            return ;
        }

        TracingSpanContext span = spanEvent.getParentTracingSpanContext();
        if(span == null){
            return;
        }
        // Same keys as the DB builder, without the sqlId dimension.
        List<String> keys = new ArrayList<String>();
        keys.add("metricKey=" + metricKey);
        keys.add("metricState=" + (spanEvent.isException() ? StatKeys.ERROR : StatKeys.SUCCESS));
        keys.add("pid=" + span.getAgentId());
        keys.add("serviceType=" + span.getServiceType());
        keys.add("ppid=" + span.getParentApplicationName());
        keys.add("rpcType=" + rpcType);
        keys.add("rpcName=" + span.getRpc());
        keys.add("endpoint=" + spanEvent.getEndPoint());
        keys.add("destId=" + spanEvent.getDestinationId());
        if (spanEvent.isException()) {
            keys.add("excepType=" + spanEvent.getExcepType());
            keys.add("excepInfo=" + spanEvent.getExcepInfo());
        }

        if(ignoreUserData){
            addCountAndSum(name, keys, 1, spanEvent.getAfterTime() - spanEvent.getStartTime());
        } else {
            addMultiCountAndSum(name, span.getUserData(), keys, 1, spanEvent.getAfterTime() - spanEvent.getStartTime());
        }
    }

    @Override
    public void buildExceptionCallsMetrics(boolean ignoreUserData, String name, int rpcType, TracingSpanEventContext spanEvent, String metricKey) {
        if(spanEvent == null){
            return ;
        }

        TracingSpanContext span = spanEvent.getParentTracingSpanContext();
        if(span == null){
            return;
        }

        //确认是异常事件
        if(!spanEvent.isException()){
            return ;
        }

        //判断是否有异常类型
        if(StringUtils.isEmpty(spanEvent.getExcepType()) || StringUtils.isEmpty(spanEvent.getExcepInfo())){
            return ;
        }

        List<String> keys = new ArrayList<String>();
        keys.add("metricKey=" + metricKey);
        // Always the error state here, because non-exception events returned earlier; excepType
        // and excepInfo are likewise always present and non-empty.
        keys.add("metricState=" + (spanEvent.isException() ? StatKeys.ERROR : StatKeys.SUCCESS));
        keys.add("pid=" + span.getAgentId());
        keys.add("serviceType=" + span.getServiceType());
        keys.add("ppid=" + span.getParentApplicationName());
        keys.add("rpcType=" + rpcType);
        keys.add("rpcName=" + span.getRpc());
        keys.add("endpoint=" + spanEvent.getEndPoint());
        keys.add("destId=" + spanEvent.getDestinationId());
        keys.add("excepType=" + spanEvent.getExcepType());
        keys.add("excepInfo=" + spanEvent.getExcepInfo());

        if(ignoreUserData){
            addCountAndSum(name, keys, 1, spanEvent.getAfterTime() - spanEvent.getStartTime());
        } else {
            addMultiCountAndSum(name, span.getUserData(), keys, 1, spanEvent.getAfterTime() - spanEvent.getStartTime());
        }
    }




}
