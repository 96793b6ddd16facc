/*
 * Stand-in for the remote-control engine's pointer shown on the host's screen
 * (jp.co.telvezo.orcp1.guest.Point), which is not in the tree and not served by any registry.
 * States as in Overlay; the constructor reports onCreate and state 1. The app asks for operation 3.
 * hide() hides the pointer; the stand-in shows none on the host, so there is nothing to hide.
 */
package jp.co.telvezo.orcp1.guest;

public class Point extends Overlay {
    public interface ICallback {
        void onCreate(Point point);

        void onDestroy();

        void onStateChanged(int current, int previous);
    }

    private final ICallback callback;

    public Point(ICallback callback) {
        this.callback = callback;
        callback.onCreate(this);
        setState(1);
    }

    public void hide() {
    }

    @Override
    void onStateChanged(int current, int previous) {
        callback.onStateChanged(current, previous);
    }
}
