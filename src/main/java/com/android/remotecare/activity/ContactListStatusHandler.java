/*
 * Turns status messages into steps on the contact list activity. Every message first closes the
 * progress fragment. A message with arg1 2 and arg2 1 copies the session, relay target id and
 * nickname from optiSession, then dispatches a code chosen by the peer support type. With arg1 2
 * and any other arg2, it starts polling.
 */
package com.android.remotecare.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ContactListStatusHandler extends Handler {
    final ContactListActivity activity;

    /**
     * super() binds the handler to the looper of the thread that builds it, so handleMessage runs
     * on that thread.
     */
    ContactListStatusHandler(ContactListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // dismissDialog runs on progressFragment for every message, even one with arg1 0 that does
        // nothing else.
        ContactListActivity.dismissDialog(
                activity.progressFragment);

        if (message.arg1 != 0) {
            // Only arg1 2 reads arg2 as a flag and not as a dispatch code.
            if (message.arg1 == 2) {
                if (message.arg2 == 1) {
                    // These fields are set before the switch, so each dispatch below sees the new
                    // session values.
                    activity.sessionId = activity.optiSession
                            .getSessionId();

                    activity.deviceId = activity.optiSession
                            .getRelayTargetId();

                    activity.opponentId = activity.optiSession
                            .getRelayTargetNickname();

                    // Support types 0, 1, 2 and 3 pass 16, 15, 18 and 17 to dispatch. Type 4
                    // shows a toast, and any other type does nothing.
                    switch (activity.optiSession.getPeerSupportType()) {
                    default:
                        break;
                    case 0: {
                        activity.dispatch(16);
                        break;
                    }
                    case 1: {
                        activity.dispatch(15);
                        break;
                    }
                    case 2: {
                        activity.dispatch(18);
                        break;
                    }
                    case 3: {
                        activity.dispatch(17);
                        break;
                    }
                    case 4: {
                        Toast.makeText(activity, "双向共享", Toast.LENGTH_LONG).show();
                        break;
                    }
                    }
                } else {
                    activity.startPolling();
                }
            } else {
                // Any other non-zero arg1 passes arg2 to dispatch unchanged.
                activity.dispatch(message.arg2);
            }
        }
    }
}
