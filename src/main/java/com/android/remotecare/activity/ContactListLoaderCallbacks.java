/*
 * Builds the loaders the contact list runs and turns each finished result into a Message on
 * activity.handler. onCreateLoader picks the loader by id. For the restore-status loader it also
 * stores the loader in activity.restoreInfoHolder, which onLoadFinished later reads to decide that
 * event. A removed contact restarts the sync loader with these same callbacks, and the sync's own
 * finish is ignored.
 */
package com.android.remotecare.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;

import com.android.remotecare.qiku.R;

import jp.co.telvezo.optialib.config.ResponseCode;
import jp.co.telvezo.optialib.config.ServerClient;
import jp.co.telvezo.optialib.loader.BaseLoader;
import jp.co.telvezo.optialib.loader.DataLoader;
import jp.co.telvezo.optialib.loader.DeviceRequest;
import jp.co.telvezo.optialib.loader.InfoLoader;
import jp.co.telvezo.optialib.loader.PollLoader;
import jp.co.telvezo.optialib.loader.TargetUidLoader;

/**
 * Creates the contact list's loaders. The poll's result goes to activity.handler with arg1 2 and
 * arg2 1 for a request found, 0 otherwise; a removed friend is followed by a sync of the list.
 * The restore, registration and profile loaders send arg1 1 with the event in arg2.
 */
final class ContactListLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    /**
     * Source of the application context, restoreInfoHolder, handler and LoaderManager used below.
     */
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
        case R.id.loader_failed_restore_status:
            // Kept on the activity because onLoadFinished reads the restore state from this same
            // instance, not from data.
            activity.restoreInfoHolder = new InfoLoader(activity.getApplicationContext());
            return activity.restoreInfoHolder;
        case R.id.loader_failed_restore:
            return new DataLoader(activity.getApplicationContext());
        case R.id.loader_contact_update:
            return new ContactUpdateLoader(activity.getApplicationContext(), args);
        case R.id.loader_contact_portrait:
            return new ContactPortraitLoader(activity.getApplicationContext(), args);
        case R.id.loader_contact_sync:
            // Runs syncDeviceFriends off the main thread; its result is never read, since
            // onLoadFinished skips this id.
            return new BaseLoader(activity.getApplicationContext()) {
                @Override
                public Object loadInBackground() {
                    return new ServerClient(getContext()).syncDeviceFriends();
                }
            };
        default:
            // Ids not listed get no loader.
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
            // restartLoader runs a fresh sync after every removal, even if a sync loader already
            // exists; passing this routes its finish back here, where it is skipped.
            activity.getLoaderManager().restartLoader(R.id.loader_contact_sync, null, this);
        } else if (loader.getId() != R.id.loader_contact_sync) {
            // Every remaining loader must deliver an Integer code or the cast throws; for the
            // restore status the value is then replaced.
            boolean ok = ResponseCode.isSuccess((Integer) data);
            Message message = new Message();
            message.arg1 = 1;
            switch (loader.getId()) {
            case R.id.loader_failed_restore_status:
                // As in ReceiptFragment, the restore status found decides, not the code.
                ok = !DeviceRequest.isClosed(activity.restoreInfoHolder.getRestoreInfo().getState());
                // For example, a state that DeviceRequest.isClosed accepts gives ok false and arg2
                // 7.
                message.arg2 = ok ? 6 : 7;
                break;
            case R.id.loader_failed_restore:
                message.arg2 = ok ? 11 : 12;
                break;
            case R.id.loader_contact_update:
                message.arg2 = ok ? 13 : 14;
                break;
            default:
                // Reached by loader_contact_portrait and by any id not listed above.
                message.arg2 = ok ? 4 : 5;
                break;
            }
            activity.handler.sendMessage(message);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
