/* Stand-in for the Google sign-in service library (tasks): the completion callback of a Task. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
