package com.google.android.gms.tasks;

/** Stand-in (see Task). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
