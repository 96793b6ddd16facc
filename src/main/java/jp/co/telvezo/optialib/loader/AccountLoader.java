/*
 * Checks an account string, either a receipt number or a phone number, and if it passes asks the
 * server to send a friend request to it. The load delivers the server's packed response code. A
 * failed check returns a locally built code and never contacts the server.
 */
package jp.co.telvezo.optialib.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ResponseCode;
import jp.co.telvezo.optialib.config.ServerClient;

/**
 * 受付番号または電話番号で友だちリクエストを行うLoader
 */
public final class AccountLoader extends BaseLoader {
    private String account;
	private boolean isPhone;
    private int vendorType = -1;

	public AccountLoader(Context context, Bundle bundle) {
		super(context);
		account  = bundle.getString("account");
		isPhone  = bundle.getBoolean("is_phone");
        // vendorType stays -1 when the bundle lacks the key, and only -1 turns on the digit and
        // own-number checks for non-phone input; any other vendor value sends the trimmed text
        // unchecked.
        if (bundle.containsKey("vendorType")) {
            vendorType = bundle.getInt("vendorType");
        }
	}

	/**
	 * 電話番号モードか判断する
	 */
	public final boolean isPhone() {
		return isPhone;
	}

	@Override
	public final Object loadInBackground() {
		clearCancelled();
		ServerClient client = new ServerClient(getContext());
		Integer result;
		if (this.account == null) {
            // & binds tighter than |, so this keeps the upper 16 bits of pack(0, 7) and sets the
            // low 16 bits to 1; the other rejected inputs return this same code.
            result = ResponseCode.pack(0, 7) & ~0xffff | 1;
		}
		else {
            this.account = this.account.trim();
            // 電話番号/数字オンリーチェック
            if (isPhone) {
                // Phone mode keeps only the digits, so " 12-34 " becomes "1234"; input with no
                // digits at all is rejected.
                this.account = account.replaceAll("[^0-9]", "");
                if (TextUtils.isEmpty(this.account)) {
                    return ResponseCode.pack(0, 7) & ~0xffff | 1;
                }
            }
            else if (this.vendorType == -1) {
                if (!this.account.matches("^[0-9]+$")) {
                    return ResponseCode.pack(0, 7) & ~0xffff | 1;
                }
                else
                if (TextUtils.equals(AppPreferences.getInstance(this.getContext()).getMyReceiptNumber(), this.account)) {
                    // Entering one's own receipt number gives the same upper bits with low 16 bits
                    // 0x7a.
                    return ResponseCode.pack(0, 7) & ~0xffff | 0x7a;
                }
            }

			//	サーバーへ受付番号or電話番号を問い合わせ
            result = client.requestFriend(this.account, isPhone, this.vendorType);
            Log.d("III", "e " + result + ", minor " + (result & 0xffff) + ", major " + (result >> 16) + ", majorType " + ((result & 0xff000000) >> 24) + ", majorDetail " +((result & 0x00ff0000) >> 16) + ", isValid " + ResponseCode.isSuccess(result));
        }
		return result;
	}
}
