/*
 * Stand-in for the tracing agent's TracingSpanContext, written from this library's callers:
 * a traced call, as the agent hands it over; its user data are lists of dimensions.
 */
package com.alibaba.middleware.common.context;

import com.alibaba.middleware.common.common.KVPair;
import java.util.List;

public class TracingSpanContext {

    private int rpcType;
    private boolean exception;
    private long elapsed;
    private List<List<KVPair>> userData;
    private String agentId;
    private String serviceType;
    private String parentApplicationName;
    private String rpc;
    private String endPoint;
    private String parentRpcName;
    private String excepType;
    private String excepInfo;
    private String statusCodeName;

    public int getRpcType() {
        return rpcType;
    }

    public void setRpcType(int rpcType) {
        this.rpcType = rpcType;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public List<List<KVPair>> getUserData() {
        return userData;
    }

    public void setUserData(List<List<KVPair>> userData) {
        this.userData = userData;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getParentApplicationName() {
        return parentApplicationName;
    }

    public void setParentApplicationName(String parentApplicationName) {
        this.parentApplicationName = parentApplicationName;
    }

    public String getRpc() {
        return rpc;
    }

    public void setRpc(String rpc) {
        this.rpc = rpc;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getParentRpcName() {
        return parentRpcName;
    }

    public void setParentRpcName(String parentRpcName) {
        this.parentRpcName = parentRpcName;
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

    public String getStatusCodeName() {
        return statusCodeName;
    }

    public void setStatusCodeName(String statusCodeName) {
        this.statusCodeName = statusCodeName;
    }
}
