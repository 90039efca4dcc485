/*
 * A process-wide singleton that builds MediaFolderStore objects on a single worker thread and
 * posts each result to the listener on the handler's thread. init creates the instance once and
 * restarts its executor on every call. release shuts the executor down and drops the instance.
 * submitLoad works only between init and release.
 */
package org.obvivex.lib.service;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceManager {

    private static ServiceManager instance;
    private ExecutorService executor;
    private final Handler handler = new Handler();
    MediaStoreFactory provider;
    StoreListener listener;
    Context context;

    public ServiceManager(Context context, MediaStoreFactory provider) {
        this.context = context;
        this.provider = provider;
    }

    public static ServiceManager getInstance() {
        return instance;
    }

    public static void init(Context context, MediaStoreFactory provider) {
        // A repeat init keeps the first context and provider and ignores the new arguments.
        if (instance == null) {
            instance = new ServiceManager(context, provider);
        }
        instance.startExecutor();
    }

    public static void release() {
        if (instance != null) {
            instance.shutdownExecutor();
        }
        instance = null;
    }



    public void startExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
        // One thread, so submitted loads run one after another in submission order.
        executor = Executors.newFixedThreadPool(1);
    }

    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
        // Also clears context. startExecutor shuts down an existing executor directly, so a
        // second init keeps context for later loads.
        context = null;
    }

    public void setListener(StoreListener listener) {
        this.listener = listener;
    }


    public void submitLoad() {

       // executor is null until startExecutor runs, and a shut-down executor rejects new tasks
       // with RejectedExecutionException.
       executor.submit(new Runnable() {

            @Override
            public void run() {
                // Reads context when the task runs, so a shutdownExecutor in between hands
                // createStore a null context.
                final MediaFolderStore store = provider.createStore(context);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStoreLoaded(store);
                        }
                    }
                });
            }
        });
    }

}
