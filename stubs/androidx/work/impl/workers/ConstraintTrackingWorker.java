// Stand-in under the name of WorkManager's ConstraintTrackingWorker with the members r/s/t the merged code uses; it still runs the worker WorkManager delegates to it.
package androidx.work.impl.workers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import app.future.SettableResult;

import com.google.common.util.concurrent.ListenableFuture;

public class ConstraintTrackingWorker extends ListenableWorker {
    public final Object r = new Object();
    public volatile boolean s;
    public final SettableResult t = new SettableResult();
    private final WorkerParameters params;

    public ConstraintTrackingWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.params = params;
    }

    /**
     * This hands straight to the delegate without tracking its constraints, unlike WorkManager's
     * ConstraintTrackingWorker, which checks them first and retries when they are not met.
     */
    @Override
    public ListenableFuture<Result> startWork() {
        String name = getInputData().getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
        ListenableWorker delegate = name == null ? null
                : getWorkerFactory().createWorkerWithDefaultFallback(getApplicationContext(), name, params);
        if (delegate != null) {
            return delegate.startWork();
        }
        SettableFuture<Result> failed = SettableFuture.create();
        failed.set(Result.failure());
        return failed;
    }
}
