/*
 * Receives the results of the two server loads that ConnectActivity2 starts, both served by
 * ConnectServerLoader with the caller's bundle. Each result updates the held request's session id
 * and the activity's statusText. It then posts a message to the activity's handler whose arg1 is 1
 * and whose arg2 encodes the outcome.
 */
package com.android.remotecare.activity.control;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;

import com.android.remotecare.chatlog.ErrorMessageMapper;
import com.android.remotecare.qiku.R;

import jp.co.telvezo.optialib.config.ConnectResult;
import jp.co.telvezo.optialib.config.ConnectServerLoader;
import jp.co.telvezo.optialib.config.ResponseCode;

final class LoaderCallbacks
implements LoaderManager.LoaderCallbacks<ConnectResult> {
    final ConnectActivity2 activity;

    LoaderCallbacks(ConnectActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final Loader<ConnectResult> onCreateLoader(int id, Bundle bundle) {
        ConnectServerLoader loader = null;
        // Any other loader id returns null.
        switch (id) {
            case R.id.loader_connect_wait: {
                loader = new ConnectServerLoader(this.activity.getApplicationContext(), bundle);
                break;
            }
            case R.id.loader_connect_response: {
                loader = new ConnectServerLoader(this.activity.getApplicationContext(), bundle);
                break;
            }
        }
        return loader;
    }

    @Override
    public final void onLoadFinished(Loader<ConnectResult> loader, ConnectResult connectResult) {
        Message message = new Message();
        message.arg1 = 0;
        // Copied before the status check, so a failed result also replaces the session id.
        this.activity.request.sessionId = connectResult.sessionId;
        if (ResponseCode.isSuccess(connectResult.status)) {
            int messageRes = -1;
            String text = "";
            // Code 4097 and unlisted codes map to no string and leave statusText empty. Code 1
            // gets the wait text.
            switch (connectResult.code) {
                case 4097: {
                    break;
                }
                default: {
                    break;
                }
                case 2: {
                    messageRes = R.string.msg_status_permit;
                    break;
                }
                case 1: {
                    messageRes = R.string.msg_status_wait;
                    break;
                }
                case 4: {
                    messageRes = R.string.msg_status_denial;
                    break;
                }
                case 17: {
                    messageRes = R.string.msg_status_timeout;
                    break;
                }
                case 65535: {
                    messageRes = R.string.msg_status_cancel;
                    break;
                }
            }
            if (messageRes != -1) {
                text = this.activity.getString(messageRes);
            }
            this.activity.statusText = text;
        } else {
            // Keeps the low 16 bits of the status for display. For example, status 65541 gives a
            // detail of 5, so the text is the ErrorMessageMapper string followed by (5).
            int detail = connectResult.status & 65535;
            String text = String.format("%1$s(%2$d)", this.activity.getString(ErrorMessageMapper.toStringRes(connectResult.status)), detail);
            this.activity.statusText = text;
        }
        // The outcome code for the handler is 12 for code 4097, 10 for code 2 and 11 for code 4.
        // Any other success code, including 1, 17 and 65535, and any failed status give 13.
        if (ResponseCode.isSuccess(connectResult.status)) {
            switch (connectResult.code) {
                case 4097: {
                    message.arg1 = 1;
                    message.arg2 = 12;
                    break;
                }
                case 2: {
                    message.arg1 = 1;
                    message.arg2 = 10;
                    break;
                }
                case 4: {
                    message.arg1 = 1;
                    message.arg2 = 11;
                    break;
                }
                default: {
                    message.arg1 = 1;
                    message.arg2 = 13;
                }
            }
        } else {
            message.arg1 = 1;
            message.arg2 = 13;
        }
        // Nothing acts on the result here. What arg2 triggers is decided by the activity's
        // handler.
        this.activity.handler.sendMessage(message);
    }

    @Override
    public final void onLoaderReset(Loader<ConnectResult> loader) {
    }
}
