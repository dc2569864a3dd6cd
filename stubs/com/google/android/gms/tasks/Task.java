/*
 * Stand-in for the Google sign-in service library (tasks): the result of an operation. Every
 * operation of the sign-in stand-in finishes before it returns its Task, so a Task is created
 * complete, either with a result or with the exception it failed with.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public final class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A successful Task (used by the stand-in's sign-in classes). */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    /** A failed Task (used by the stand-in's sign-in classes). */
    public static <TResult> Task<TResult> forException(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception");
        }
        return new Task<>(null, exception);
    }

    /**
     * The result of a successful Task. A failure of the given type is thrown as it is; any other
     * failure is thrown wrapped in an IllegalStateException.
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        throw new IllegalStateException("Task failed", exception);
    }

    /**
     * The Task is always complete, so the listener is called at once unless the activity is
     * already finishing (a listener scoped to an activity is dropped when the activity goes).
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        if (listener != null && (activity == null || !activity.isFinishing())) {
            listener.onComplete(this);
        }
        return this;
    }
}
