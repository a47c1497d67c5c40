/*
 * Callbacks for a task's lifecycle: start, progress, result, error, cancellation, retry and
 * finish, each taking at most one argument.
 */
package app.device;

public abstract interface ResultListener
{
    public abstract void onStart();

    public abstract void onCancel();

    public abstract void onError(Exception paramException);

    public abstract void onProgress(Object paramObject);

    public abstract void onResult(Object paramObject);

    public abstract void onFinish();

    public abstract void onRetry();
}
