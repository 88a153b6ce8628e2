package unnamed;

/** Stand-in for a finished store task (see UpdateManager): listeners hear of it at once. */
public class PlayTask<T> {
    private final T result;
    private final Exception failure;

    PlayTask(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public void addOnSuccessListener(AppUpdateSuccessListener<T> listener) {
        if (failure == null) listener.onSuccess(result);
    }

    public void addOnFailureListener(TaskFailureListener listener) {
        if (failure != null) listener.onFailure(failure);
    }
}
