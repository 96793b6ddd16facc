/*
 * Creates the loaders the remote activity uses and turns their integer results into handler
 * messages. onCreateLoader builds a BeaconLoader from the passed bundle for loader_host_beacon, or
 * a ServiceStatusLoader for loader_service, and returns null for any other id. onLoadFinished maps
 * each result to arg1 1 and an arg2 event code, then sends the message to activity.handler. If a
 * result has no mapping, arg1 stays 0.
 */
package com.android.remotecare.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;

import com.android.remotecare.loader.ServiceStatusLoader;
import com.android.remotecare.qiku.R;
import jp.co.telvezo.optialib.loader.BaseLoader;
import jp.co.telvezo.optialib.loader.BeaconLoader;

final class RemoteLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final RemoteControlledActivity activity;

    RemoteLoaderCallbacks(RemoteControlledActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader onCreateLoader(int loaderID, Bundle loaderBundle) {
        BaseLoader loader = null;

        switch (loaderID) {
        case R.id.loader_host_beacon:
            loader = new BeaconLoader(activity.getApplicationContext(),
                    loaderBundle);
            break;

        case R.id.loader_service:
            loader = new ServiceStatusLoader(activity.getApplicationContext());
            break;

        default:
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Precondition: each loader delivers a non-null Integer, since switching on a null result
        // throws NullPointerException.
        Integer result = (Integer) data;
        Message newMsg = new Message();
        // arg1 0 marks a result with no mapped code; the message is still sent below in every
        // case.
        newMsg.arg1 = 0;
        switch (loader.getId()) {
        case R.id.loader_host_beacon:
            switch (result) {
            case 0:
                newMsg.arg1 = 1;
                newMsg.arg2 = 15;
                break;

            case 1:
            case 2:
                newMsg.arg1 = 1;
                newMsg.arg2 = 16;
                break;

            default:
                break;
            }
            break;

        case R.id.loader_service:
            // Example: a service result of 2 sends arg1 1 and arg2 18, while a result of 3 sends
            // arg1 0.
            switch (result) {
            case 0:
                newMsg.arg1 = 1;
                newMsg.arg2 = 14;
                break;

            case 1:
                newMsg.arg1 = 1;
                newMsg.arg2 = 13;
                break;

            case 2:
                newMsg.arg1 = 1;
                newMsg.arg2 = 18;
                break;

            default:
                break;
            }
            break;

        default:
            break;
        }
        activity.handler.sendMessage(newMsg);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        return;
    }
}
