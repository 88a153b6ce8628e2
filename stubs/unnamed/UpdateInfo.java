package unnamed;

/** Stand-in (see UpdateManager): availability 1 none, 2 available. */
public class UpdateInfo {
    private final boolean available;

    UpdateInfo(boolean available) {
        this.available = available;
    }

    public int updateAvailability() {
        return available ? 2 : 1;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        return available;
    }
}
