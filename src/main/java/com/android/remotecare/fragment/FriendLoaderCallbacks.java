/*
 * Loader callbacks shared by the receipt tasks. onCreateLoader picks a loader class by id.
 * onLoadFinished turns each Integer result into a Message whose arg2 is an event code for
 * fragment.handler. The event depends on the loader id, on whether ResponseCode counts the result
 * as success and, for the other loaders, on fragment.phase, which the tasks set before restarting
 * a loader. Error paths store a string resource in fragment.errorMessageId.
 */
package com.android.remotecare.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.android.remotecare.qiku.R;
import com.android.remotecare.chatlog.ErrorMessageMapper;

import jp.co.telvezo.optialib.loader.AcceptLoader;
import jp.co.telvezo.optialib.loader.BaseLoader;
import jp.co.telvezo.optialib.loader.DataLoader;
import jp.co.telvezo.optialib.loader.DeviceRequest;
import jp.co.telvezo.optialib.loader.FriendCountLoader;
import jp.co.telvezo.optialib.loader.FriendRequestLoader;
import jp.co.telvezo.optialib.loader.InfoLoader;
import jp.co.telvezo.optialib.loader.TargetAcceptLoader;
import jp.co.telvezo.optialib.config.ResponseCode;

final class FriendLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ReceiptFragment fragment;

    FriendLoaderCallbacks(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader onCreateLoader(int loaderId, Bundle args) {
        BaseLoader loader;
        switch (loaderId) {
            case R.id.loader_failed_restore:
                loader = new DataLoader(fragment.activity);
                break;
            case R.id.loader_failed_restore_status:
                // The InfoLoader is kept on the fragment so onLoadFinished can read its restore
                // info, which requires this branch to have run first.
                fragment.restoreStatusLoader = new InfoLoader(fragment.activity);
                loader = fragment.restoreStatusLoader;
                break;
            case R.id.loader_friend_receipt:
                loader = new FriendRequestLoader(fragment.activity, fragment.dataStore);
                break;
            case R.id.loader_friend_response:
                // friendReceiptStatus is written by a phase 5 success below, so the loader kind
                // chosen here depends on an earlier friend-receipt result.
                if (fragment.friendReceiptStatus == 100) {
                    loader = new TargetAcceptLoader(fragment.activity, args);
                } else {
                    loader = new AcceptLoader(fragment.activity, args);
                }
                break;
            case R.id.loader_receipt_number:
                loader = new FriendCountLoader(fragment.activity, args);
                break;
            default:
                loader = null;
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Every result must be a non-null Integer, because the log line below unboxes it before
        // any branch.
        Integer responseCode = (Integer) data;
        Message message = new Message();
        message.arg1 = 0;
        Log.d("III", "before e " + message.arg2 + ", p " + fragment.phase + ", valid " + ResponseCode.isSuccess(responseCode.intValue()) + ", ercd " + responseCode);
        // The two restore loaders are checked by id before the success test, so their results
        // never reach the phase switch.
        if (loader.getId() == R.id.loader_failed_restore_status) {
            message.arg1 = 1;
            fragment.restoreInfo = fragment.restoreStatusLoader.getRestoreInfo();
            // A closed request is reported as event 14 with an error message even though the
            // loader finished; any other state gives event 12.
            if (DeviceRequest.isClosed(fragment.restoreInfo.getState())) {
                fragment.errorMessageId = ErrorMessageMapper.toStringRes(responseCode);
                message.arg2 = 14;
            } else {
                message.arg2 = 12;
            }
        } else if (loader.getId() == R.id.loader_failed_restore) {
            message.arg1 = 1;
            if (ResponseCode.isSuccess(responseCode.intValue())) {
                message.arg2 = 13;
            } else {
                fragment.errorMessageId = ErrorMessageMapper.toStringRes(responseCode);
                message.arg2 = 14;
            }
        } else if (ResponseCode.isSuccess(responseCode.intValue())) {
            // Success maps phase 4 to event 7, 5 to 8, 7 to 12 and 8 to 11. Any other phase leaves
            // arg1 and arg2 at 0.
            switch (fragment.phase) {
                case 4:
                    message.arg1 = 1;
                    message.arg2 = 7;
                    break;
                case 5:
                    message.arg1 = 1;
                    message.arg2 = 8;
                    // Only the low 16 bits are kept, so a result of 0x10064 stores 100.
                    fragment.friendReceiptStatus = responseCode.intValue() & 0xFFFF;
                    break;
                case 7:
                    message.arg1 = 1;
                    message.arg2 = 12;
                    break;
                case 8:
                    message.arg1 = 1;
                    message.arg2 = 11;
                    break;
            }
        } else {
            fragment.errorMessageId = ErrorMessageMapper.toStringRes(responseCode);
            // Two low-16-bit codes override the mapped message. For example, 0x20077 masks to 119
            // and selects err_has_been_your_friend.
            switch (responseCode.intValue() & 0xFFFF) {
                case 119:
                    fragment.errorMessageId = R.string.err_has_been_your_friend;
                    break;
                case 123:
                    fragment.errorMessageId = R.string.err_option_invalid;
                    break;
            }
            message.arg1 = 1;
            message.arg2 = 14;
        }
        // Dismissal happens on every path, before the message is queued to the handler.
        ReceiptFragment.dismissIfShowing(fragment.progressDialog);
        Log.d("III", "after e " + message.arg2 + ", p " + fragment.phase);
        fragment.handler.sendMessage(message);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
