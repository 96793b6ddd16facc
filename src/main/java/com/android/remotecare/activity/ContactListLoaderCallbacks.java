package com.android.remotecare.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;

import com.android.remotecare.qiku.R;

import jp.co.telvezo.optialib.config.ResponseCode;
import jp.co.telvezo.optialib.config.ServerClient;
import jp.co.telvezo.optialib.loader.BaseLoader;
import jp.co.telvezo.optialib.loader.PollLoader;
import jp.co.telvezo.optialib.loader.TargetUidLoader;

/**
 * Creates the contact list's loaders. The poll's result goes to activity.handler with arg1 2 and
 * arg2 1 for a request found, 0 otherwise; a removed friend is followed by a sync of the list.
 */
final class ContactListLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ContactListActivity activity;

    ContactListLoaderCallbacks(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader onCreateLoader(int loaderId, Bundle args) {
        switch (loaderId) {
        case R.id.loader_poll:
            return new PollLoader(activity.getApplicationContext());
        case R.id.loader_remove_contact:
            return new TargetUidLoader(activity.getApplicationContext(), args);
        case R.id.loader_contact_sync:
            return new BaseLoader(activity.getApplicationContext()) {
                @Override
                public Object loadInBackground() {
                    return new ServerClient(getContext()).syncDeviceFriends();
                }
            };
        default:
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (loader.getId() == R.id.loader_poll) {
            Message message = new Message();
            message.arg1 = 2;
            message.arg2 = ResponseCode.isSuccess((Integer) data) ? 1 : 0;
            activity.handler.sendMessage(message);
        } else if (loader.getId() == R.id.loader_remove_contact) {
            activity.getLoaderManager().restartLoader(R.id.loader_contact_sync, null, this);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
