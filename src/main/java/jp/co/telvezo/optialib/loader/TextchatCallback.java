/*
 * Tracks a text chat session for RelayControlLoader. It puts the current Textchat on the loader,
 * logs each incoming line by kind, and turns state changes into open, start, stop and disable
 * notifications on the loader. Its flags remember what was last reported, so a notification fires
 * only when a state changes, not on every callback.
 */
package jp.co.telvezo.optialib.loader;

import jp.co.telvezo.orcp1.guest.Textchat;

final class TextchatCallback implements Textchat.ICallback {
    private boolean sawOperable;
    private boolean active;
    private boolean paused;
    private boolean notified;

    final RelayControlLoader outer;

    TextchatCallback(RelayControlLoader outer) {
        this.outer = outer;

        this.sawOperable = false;
        this.active = false;
        this.paused = false;
        this.notified = false;
    }

    @Override
    public final void onCreate(Textchat textchat) {
        this.outer.textchat = textchat;
    }

    @Override
    public final void onDestroy() {
        this.outer.textchat = null;
    }

    @Override
    public final void onMessage(String line) {

        // tagPattern is tested first, so a line that matches both patterns is logged as kind 1;
        // the matched tag is removed before the line is logged.
        if (RelayControlLoader.tagPattern.matcher(line).find()) {
            String payload = RelayControlLoader.tagPattern.matcher(line).replaceAll("");
            this.outer.insertRemoteLog(1, payload);
            this.outer.notifyTextchatEnabled();
        }
        else
        if (RelayControlLoader.rawTagPattern.matcher(line).find()) {
            String payload = RelayControlLoader.rawTagPattern.matcher(line).replaceAll("");
            this.outer.insertRemoteLog(2, payload);
            this.outer.notifyTextchatFailed();
        }
        else {
            this.outer.insertRemoteLog(0, line);
            this.outer.notifyTextchatSent();
        }
    }

    @Override
    public final void onStateChanged(final int current, final int previous) {
        // onCreate must already have set outer.textchat, because it is read here with no null
        // check.
        final boolean isConnected = this.outer.textchat.canOperate(0);
        final boolean isRunning = this.outer.textchat.canOperate(1);
        final boolean isPaused = this.outer.textchat.canOperate(2);
        final boolean isNotified = this.outer.textchat.canOperate(4);

        // formal connection
        if (!this.sawOperable && isConnected) {
            this.sawOperable = true;
            this.outer.notifyTextchatOpened();
        }

        // state transitions for relay
        if (!this.active && isRunning && !isPaused) {
            this.active = true;
            this.paused = false;
            this.outer.notifyTextchatStarted();
        }
        else
        if (this.active && !isRunning && !isPaused) {
            this.active = false;
            this.paused = false;
            this.sawOperable = false;
            this.outer.notifyTextchatStopped();
        }
        else
        if (!this.paused && !isRunning && isPaused) {
            this.active = true;
            this.paused = true;
        }
        else
        if (this.paused && isRunning && !isPaused) {
            this.active = true;
            this.paused = false;
        }

        // state transitions for warn
        if (!this.notified && isNotified) {
            this.notified = true;
            this.outer.notifyTextchatDisabled();
        }
        else
        if (this.notified && !isNotified) {
            this.notified = false;
            this.outer.notifyTextchatStarted();
        }
    }
}
