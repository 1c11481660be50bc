/*
 * Base for tasks that run at background priority: run lowers the current thread's priority and
 * then calls the subclass's runImpl. isInterrupted lets runImpl check the thread's interrupt flag.
 */
package com.syvotix.cfph.library.http;

import android.os.Process;

/**
 * 多线程处理
 */
public abstract class MyThreadRunnable implements Runnable {
    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        runImpl();
    }

    protected boolean isInterrupted() {
        return Thread.currentThread().isInterrupted();
    }

    public abstract void runImpl();
}
