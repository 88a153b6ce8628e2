package unnamed;

/** Stand-in (see PlayTask). */
public interface TaskFailureListener {
    void onFailure(Exception e);
}
