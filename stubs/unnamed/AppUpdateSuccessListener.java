package unnamed;

/** Stand-in (see PlayTask). */
public interface AppUpdateSuccessListener<T> {
    void onSuccess(T result);
}
