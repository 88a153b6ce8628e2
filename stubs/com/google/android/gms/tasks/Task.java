package com.google.android.gms.tasks;

/** Stand-in for a finished Play services task: listeners get its result at once. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /**
     * Calls back at once on the caller's thread; a real Task calls back on the main thread.
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
