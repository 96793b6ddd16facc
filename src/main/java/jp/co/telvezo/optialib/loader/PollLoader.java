/*
 * Asks the server for a connection request once a second until a success status arrives or the
 * load is cancelled, then delivers the last status. A cancel before the first query delivers 0,
 * and an interrupted sleep ends polling with a fixed code.
 */
package jp.co.telvezo.optialib.loader;

import android.content.Context;

import jp.co.telvezo.optialib.config.ResponseCode;
import jp.co.telvezo.optialib.config.ServerClient;

/**
 * ポーリングの為のLoader
 */
public final class PollLoader extends BaseLoader {
	public PollLoader(Context context) {
		super(context);
	}

	@Override
	public final Object loadInBackground() {
		clearCancelled();
		ServerClient client = new ServerClient(getContext());
		int status = 0; // cancel
		while (!consumeCancelled()) {
			status = client.fetchConnectionRequest();
			if (ResponseCode.isSuccess(status)) break;

            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                status = 1441818;
                break;
            }
		}
		return status;
	}
}
