/*
 * Start and stop contract shared by TracingClient and every StatClient.
 */
package com.alibaba.middleware.tracing.core;

public interface LifeCycle {

    void start();

    void stop();
}
