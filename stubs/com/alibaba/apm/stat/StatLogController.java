/*
 * Stand-in for the APM framework's StatLogController, written from this library's callers:
 * runs one daemon thread that flushes each registered stat handler every interval it was given.
 */
package com.alibaba.apm.stat;

import com.alibaba.apm.common.stat.StatServer;

public class StatLogController {

    private static Thread thread;

    public static synchronized void start() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long seconds = 0;
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    seconds++;
                    for (SimpleStatHandler statHandler : StatServer.getStatHandlers()) {
                        if (seconds % statHandler.getIntervalSeconds() == 0) {
                            statHandler.flush();
                        }
                    }
                }
            }
        }, "stat-log-controller");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Ends the thread and flushes what is still pending.
     */
    public static synchronized void stop() {
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        for (SimpleStatHandler statHandler : StatServer.getStatHandlers()) {
            statHandler.flush();
        }
    }
}
