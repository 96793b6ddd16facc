/*
 * Runs the old-flow step and the new-flow step in turn, one per call, so repeated polling
 * alternates between the two server checks. The first call always uses the old flow.
 */
package jp.co.telvezo.optialib.loader;

import jp.co.telvezo.optialib.config.ServerClient;

/**
 * 旧フローと新フローのリクエストを交互に実行する
 */
final class AlternatingStep extends RequestHandler {
    private int index;
    private RequestStep[] steps;
    final FriendRequestLoader outer;

    public AlternatingStep(FriendRequestLoader outer, ServerClient client) {
        super(outer, client);
        this.outer = outer;
        this.steps = new RequestStep[] { new OldStep(this.outer, client), new NewStep(this.outer, client) };
    }

    @Override
    public final int nextStatus() {
        int currentStatus = this.steps[this.index].nextStatus();
        // The index advances after each call and wraps to 0, so the order is old, new, old, new.
        this.index++;
        if (this.index >= this.steps.length) {
            this.index = 0;
        }
        else
        if (this.index < 0) {
            this.index = this.steps.length - 1;
        }
        return currentStatus;
    }
}
