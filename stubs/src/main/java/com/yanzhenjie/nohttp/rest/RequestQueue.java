// Stand-in for the NoHttp library (com.yanzhenjie.nohttp.rest): runs requests on worker threads and
// delivers their callbacks on the main looper.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NoHttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService workers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Bumped by cancelAll: requests added before it are neither run nor answered. */
    private volatile int generation;
    private volatile boolean stopped;

    public RequestQueue(int threadCount) {
        workers = Executors.newFixedThreadPool(threadCount, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp worker");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Queues the request; listener may be null when the caller ignores the reply. */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (stopped) {
            return;
        }
        final int added = generation;
        workers.execute(() -> {
            if (added != generation) {
                return;
            }
            deliver(added, listener, l -> l.onStart(what));
            Response<T> response = NoHttp.execute(request);
            if (response.getException() == null) {
                deliver(added, listener, l -> l.onSucceed(what, response));
            } else {
                deliver(added, listener, l -> l.onFailed(what, response));
            }
            deliver(added, listener, l -> l.onFinish(what));
        });
    }

    private <T> void deliver(final int added, final OnResponseListener<T> listener, final Callback<T> callback) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> {
            if (added == generation) {
                callback.call(listener);
            }
        });
    }

    public void cancelAll() {
        generation++;
    }

    /** Ends the worker threads; requests added afterwards are dropped. */
    public void stop() {
        stopped = true;
        workers.shutdown();
    }

    private interface Callback<T> {
        void call(OnResponseListener<T> listener);
    }
}
