/*
 * Runs the friend-request AccountLoader for AddFriendFragment and turns its integer result into a
 * message for the fragment's ResultHandler. onCreateLoader stores the requested account and
 * whether it is a phone request on the owner; onLoadFinished reads the receipt status from
 * preferences on success or fills owner.errorCode on failure, then sends a message whose arg2
 * picks an entry of owner.actions.
 */
package com.android.remotecare.fragment.friend;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.remotecare.chatlog.ErrorMessageMapper;
import com.android.remotecare.qiku.R;
import jp.co.telvezo.optialib.config.ResponseCode;
import jp.co.telvezo.optialib.loader.AccountLoader;

final class FriendRequestLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final AddFriendFragment owner;

    FriendRequestLoaderCallbacks(AddFriendFragment addFriendFragment) {
        this.owner = addFriendFragment;
    }

    public final Loader onCreateLoader(int id, Bundle args) {
        // Only the friend-request id builds a loader; any other id returns null.
        switch (id) {
            case R.id.loader_friend_request:
                // Kept as the phone number for the SMS and dial actions.
                owner.telephone = args.getString("account");
                AccountLoader accountLoader = new AccountLoader(owner.activity, args);
                owner.isPhoneRequest = accountLoader.isPhone();
                return accountLoader;
            default:
                return null;
        }
    }

    public final void onLoadFinished(Loader loader, Object data) {
        // The loader result is unboxed, so it has to be a non-null Integer.
        int ercd = (Integer) data;
        Message msg = new Message();
        // arg1 is a send flag: when a success carries a status other than the three strings it
        // stays 0, no message is sent and the progress dialog stays up.
        msg.arg1 = 0;
        if (ResponseCode.isSuccess(ercd)) {
            // 友達申請時のレスポンス
            final String status = this.owner.preferences.getTargetReceiptStatus();
            if (TextUtils.equals(status, "accept")) {
                // 即時追加
                msg.arg1 = 1;
                // RequestResult constants minus one index owner.actions.
                msg.arg2 = RequestResult.ACCEPT - 1;
            } else if (TextUtils.equals(status, "reject")) {
                // 拒否
                msg.arg1 = 1;
                msg.arg2 = RequestResult.REJECT - 1;
            } else if (TextUtils.equals(status, "waiting")) {
                // 承認待ち
                msg.arg1 = 1;
                msg.arg2 = RequestResult.WAITING - 1;
            }
        } else {
            // The mapper gives the default, which the switch overrides for some low 16-bit codes.
            this.owner.errorCode = ErrorMessageMapper.toStringRes(ercd);

            Log.d("III", "ercd " + ercd + ", minor " + (ercd & 0xffff));
            // Only the low 16 bits are matched; for example ercd 65561 gives 65561 & 0xffff = 25.
            switch (ercd & 0xffff) {
                case 25:
                    this.owner.errorCode = R.string.err_http_apply_failed;
                    if (this.owner.isPhoneRequest) {
                        this.owner.errorCode = -1;
                    }
                    break;
                case 119:
                    this.owner.errorCode = R.string.err_has_been_your_friend;
                    break;
                case 120:
                    this.owner.errorCode = R.string.err_has_been_sent_apply;
                    break;
                case 121:
                    this.owner.errorCode = R.string.err_not_your_friend;
                    break;
                case 122:
                    this.owner.errorCode = R.string.err_cannot_add_yourself;
                    break;
                case 123:
                    this.owner.errorCode = R.string.err_option_invalid;
                    break;
            }
            // Every failure sends the ERROR index, whatever errorCode was chosen.
            msg.arg1 = 1;
            msg.arg2 = RequestResult.ERROR - 1;
        }
        if (msg.arg1 == 1) {
            // The message is queued on the handler's Looper, so the action runs after this
            // callback returns.
            this.owner.handler.sendMessage(msg);
        }
    }

    public final void onLoaderReset(Loader loader) {
    }
}
