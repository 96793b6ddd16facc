/*
 * Stand-in for the remote-control engine's drawing on the host's screen
 * (jp.co.telvezo.orcp1.guest.Paint), which is not in the tree and not served by any registry.
 * States as in Overlay; the constructor reports onCreate and state 1. The app asks for operation 5.
 * clear() wipes the drawing; the stand-in draws nothing on the host, so there is nothing to wipe.
 */
package jp.co.telvezo.orcp1.guest;

public class Paint extends Overlay {
    public interface ICallback {
        void onCreate(Paint paint);

        void onDestroy();

        void onStateChanged(int current, int previous);
    }

    private final ICallback callback;

    public Paint(ICallback callback) {
        this.callback = callback;
        callback.onCreate(this);
        setState(1);
    }

    public void clear() {
    }

    @Override
    void onStateChanged(int current, int previous) {
        callback.onStateChanged(current, previous);
    }
}
