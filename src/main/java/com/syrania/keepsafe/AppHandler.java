package com.syrania.keepsafe;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: the main looper's handler, one background worker for file and network work,
 * and one shared daemon timer.
 */
public final class AppHandler {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "app-worker");
        thread.setDaemon(true);
        return thread;
    });

    private static Timer timer;

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer("app-timer", true);
        }
        return timer;
    }

    public static void execute(Runnable runnable) {
        worker.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        worker.execute(runnable);
    }

    public static void post(Runnable runnable) {
        worker.execute(runnable);
    }
}
