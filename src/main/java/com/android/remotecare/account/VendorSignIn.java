package com.android.remotecare.account;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.android.remotecare.qiku.R;
import com.qihoo360.accounts.api.LoginClient;
import com.qihoo360.accounts.config.api.result.LoginResult;
import com.qihoo360.accounts.listener.LoginListener;
import com.qihoo360.accounts.request.ClientSettings;

import org.json.JSONObject;

/**
 * Signs in to the vendor's account server through the account client (LoginClient) with the name
 * and password typed on the setup screen; the signed-in user becomes the VendorAccount. The vendor
 * tag is the vendor type. A captcha or an e-mail or dynamic password step is not offered here: it
 * ends as an error.
 */
public final class VendorSignIn implements LoginListener {
    private final Context context;
    private final TextView userName;
    private final TextView password;
    private final LoginClient client;
    private int vendorType;
    private VendorAccountCallback callback;

    public VendorSignIn(Context context, TextView userName, TextView password) {
        this.context = context;
        this.userName = userName;
        this.password = password;
        client = new LoginClient(context, new ClientSettings("remotecare", "remotecare"), Looper.getMainLooper(), this);
    }

    public final void submit(String vendorTag, VendorAccountCallback callback) {
        this.vendorType = Integer.parseInt(vendorTag);
        this.callback = callback;
        client.login(userName.getText().toString(), password.getText().toString(), null, null, vendorTag);
    }

    @Override
    public final void onLoginSuccess(LoginResult info) {
        // The Q/T session cookie is the token the server can check the account with.
        callback.onResult(new VendorAccount(info.userId, vendorType, "Q=" + info.q + "; T=" + info.t,
                info.userName, info.nickName, info.phoneNumber));
        callback.onComplete();
    }

    @Override
    public final void onLoginError(int code, int sysCode, String msg, JSONObject errObj) {
        callback.onError(context.getString(R.string.err_vendor_sign_in));
    }

    @Override
    public final void onLoginNeedDynaminPwd(int errno, String captchaType, JSONObject errObj) {
        callback.onError(context.getString(R.string.err_vendor_sign_in));
    }

    @Override
    public final void onLoginNeedEmailActive(String username, String sec_email) {
        callback.onError(context.getString(R.string.err_vendor_sign_in));
    }

    @Override
    public final void onRegNeedCaptcha() {
        callback.onError(context.getString(R.string.err_vendor_sign_in));
    }

    @Override
    public final void onRegWrongCaptcha() {
        callback.onError(context.getString(R.string.err_vendor_sign_in));
    }
}
