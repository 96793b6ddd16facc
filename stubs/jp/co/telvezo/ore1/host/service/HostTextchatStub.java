/*
 * Stand-in for the remote-control engine's host text chat
 * (jp.co.telvezo.ore1.host.service.HostTextchatStub), which is not in the tree and not served by
 * any registry: the callback through which the host side hears of each text chat (by its number),
 * its lines and its state changes.
 */
package jp.co.telvezo.ore1.host.service;

public abstract class HostTextchatStub {
    public interface ICallback {
        void onCreate(int id);

        void onDestroy(int id);

        void onMessage(int id, String message);

        void onStateChanged(int id, int oldState, int newState);
    }
}
