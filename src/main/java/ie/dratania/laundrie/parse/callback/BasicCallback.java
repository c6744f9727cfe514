package ie.dratania.laundrie.parse.callback;

/**
 * A callback that simply provides success or error messaging.
 */

public abstract class BasicCallback {

    /**
     * Called when the operation completes without error.
     */
    public abstract void success();

    public abstract void failure(String message);
}
