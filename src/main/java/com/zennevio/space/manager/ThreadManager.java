package com.zennevio.space.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * App-wide background threads. execute() runs a task on a growing pool (the link loops hold their
 * thread for a long time); schedule() repeats a task at a fixed rate; postDelayed() runs it once
 * after a delay. After shutdown() the next getInstance() hands out a fresh manager.
 */
public class ThreadManager {

    /**
     * Period used by schedule(Runnable): ConnectService counts 20 ticks per heartbeat check, so a
     * check every 2 s.
     */
    public static final long DEFAULT_PERIOD_MS = 100;

    private static ThreadManager instance;

    private final ExecutorService executor;
    private final ScheduledThreadPoolExecutor scheduler;
    private final List<ScheduledFuture<?>> tasks = new CopyOnWriteArrayList<ScheduledFuture<?>>();

    private ThreadManager() {
        executor = Executors.newCachedThreadPool();
        scheduler = new ScheduledThreadPoolExecutor(4);
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null || instance.scheduler.isShutdown() || instance.executor.isShutdown()) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs the task every periodMs, the first run one period from now.
     */
    public ScheduledFuture<?> schedule(Runnable runnable, long periodMs) {
        return keep(scheduler.scheduleAtFixedRate(runnable, periodMs, periodMs, TimeUnit.MILLISECONDS));
    }

    public ScheduledFuture<?> schedule(Runnable runnable) {
        return schedule(runnable, DEFAULT_PERIOD_MS);
    }

    /**
     * Runs the task once, delayMs from now.
     */
    public ScheduledFuture<?> postDelayed(Runnable runnable, long delayMs) {
        return keep(scheduler.schedule(runnable, delayMs, TimeUnit.MILLISECONDS));
    }

    private ScheduledFuture<?> keep(ScheduledFuture<?> future) {
        for (ScheduledFuture<?> old : tasks) {
            if (old.isDone()) {
                tasks.remove(old);
            }
        }
        tasks.add(future);
        return future;
    }

    /**
     * Cancels every scheduled or delayed task; tasks already running on a thread are left to end.
     */
    public void cancelAll() {
        for (ScheduledFuture<?> future : tasks) {
            future.cancel(false);
        }
        tasks.clear();
        scheduler.purge();
    }

    /**
     * Drops the tasks still waiting for a thread.
     */
    public void clearQueue() {
        scheduler.getQueue().clear();
        if (executor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executor).getQueue().clear();
        }
    }

    /**
     * Cancels the scheduled tasks and drops everything still queued.
     */
    public void clearTasks() {
        cancelAll();
        clearQueue();
    }

    /**
     * Stops taking tasks; running ones finish. getInstance() then builds a new manager.
     */
    public void shutdown() {
        scheduler.shutdown();
        executor.shutdown();
        synchronized (ThreadManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
