/*
 * Holds one lazily created, process-wide instance wrapping a cached thread pool for background
 * tasks, plus a static network check. Double-checked locking on the volatile field yields a single
 * instance even when threads race on the first call.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutor {
    private volatile static AppExecutor instance;
    private ExecutorService executor = Executors.newCachedThreadPool();
    private AppExecutor(){
        final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    }
    public static AppExecutor getInstance(){
        if(instance == null){
            synchronized(AppExecutor.class){
                if(instance == null){
                    instance = new AppExecutor();
                }
            }
        }
        return instance;
    }
    /**
     * True only when an active network is connected or connecting; being static synchronized,
     * concurrent calls run one at a time.
     */
    public static synchronized boolean isNetworkConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    public void execute(Runnable task) {
        // The Future from submit is dropped, so an exception thrown by the task stays inside it.
        executor.submit(task);
    }
}
