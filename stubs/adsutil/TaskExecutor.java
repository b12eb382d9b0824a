// Stand-in for the Google Mobile Ads SDK's internals (not served by any registry): the executor for background loads.
package adsutil;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public final class TaskExecutor {

    public static final Executor background = AsyncTask.THREAD_POOL_EXECUTOR;
}
