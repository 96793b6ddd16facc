/*
 * Asks the server to remove the friend with the given target user id and delivers the server's
 * result. A null or blank id returns 122 without calling the server.
 */
package jp.co.telvezo.optialib.loader;

import android.content.Context;
import android.os.Bundle;

import jp.co.telvezo.optialib.config.ServerClient;

/**
 * 許可解除実施Loader
 */
public final class TargetUidLoader extends BaseLoader {
	private String targetUid;

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 */
	public TargetUidLoader(Context context, Bundle bundle) {
		super(context);
		targetUid = bundle.getString("target_uid");
	}

	@Override
	public final Object loadInBackground() {
        Integer result;
        // An id made only of whitespace, such as "  ", counts as blank.
        if (targetUid == null || "".equals(targetUid.trim())) {
            result = 122;
        }
        else {
    		ServerClient client = new ServerClient(getContext());
	    	result = client.deleteFriend(targetUid);
        }
		return result;
	}
}
