/*
 * Stand-in for the tracing agent's TracingSpanEventContext, written from this library's callers:
 * a call made inside a span, such as a DB or local call.
 */
package com.alibaba.middleware.common.context;

public class TracingSpanEventContext {

    private TracingSpanContext parentTracingSpanContext;
    private boolean exception;
    private long startTime;
    private long afterTime;
    private String endPoint;
    private String destinationId;
    private String sqlId;
    private String excepType;
    private String excepInfo;

    public TracingSpanContext getParentTracingSpanContext() {
        return parentTracingSpanContext;
    }

    public void setParentTracingSpanContext(TracingSpanContext parentTracingSpanContext) {
        this.parentTracingSpanContext = parentTracingSpanContext;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getAfterTime() {
        return afterTime;
    }

    public void setAfterTime(long afterTime) {
        this.afterTime = afterTime;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getSQLId() {
        return sqlId;
    }

    public void setSQLId(String sqlId) {
        this.sqlId = sqlId;
    }

    public String getExcepType() {
        return excepType;
    }

    public void setExcepType(String excepType) {
        this.excepType = excepType;
    }

    public String getExcepInfo() {
        return excepInfo;
    }

    public void setExcepInfo(String excepInfo) {
        this.excepInfo = excepInfo;
    }
}
