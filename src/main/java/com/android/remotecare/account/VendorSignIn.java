/*
 * Reads the typed fields only when submit is called and hands them to the login client, whose
 * answers come back on the main looper to the listener methods here. A success builds the account
 * and calls onResult, then onComplete. Every failure reports the same fixed error string. A
 * captcha demand starts a captcha request instead; when that succeeds, it stores the token, shows
 * the image and an empty answer field, and also reports the error so the user can answer and
 * submit again. The stored token stays for later submits.
 */
package com.android.remotecare.account;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.remotecare.qiku.R;
import com.qihoo360.accounts.api.CaptchaClient;
import com.qihoo360.accounts.api.LoginClient;
import com.qihoo360.accounts.config.api.result.CaptchaResult;
import com.qihoo360.accounts.config.api.result.LoginResult;
import com.qihoo360.accounts.listener.CaptchaListener;
import com.qihoo360.accounts.listener.LoginListener;
import com.qihoo360.accounts.request.ClientSettings;

import org.json.JSONObject;

/**
 * Signs in to the vendor's account server through the account client (LoginClient) with the name
 * and password typed on the setup screen; the signed-in user becomes the VendorAccount. The vendor
 * tag is the vendor type. When the server asks for a captcha (or finds its answer wrong), a new one
 * (CaptchaClient) is shown with the field for its answer, and the next sign-in sends the answer with
 * the captcha's token. An e-mail or dynamic password step is not offered here: it ends as an error.
 */
public final class VendorSignIn implements LoginListener, CaptchaListener {
    private final Context context;
    private final TextView userName;
    private final TextView password;
    private final ImageView captchaImage;
    private final TextView captchaAnswer;
    private final LoginClient client;
    private final CaptchaClient captchaClient;
    /**
     * Null until a captcha has been fetched; submit sends it as it is.
     */
    private String captchaToken;
    /**
     * Parsed from the vendor tag in submit. A tag that is not a number throws
     * NumberFormatException before any login starts.
     */
    private int vendorType;
    /**
     * Replaced on each submit, so the listener methods report to the latest caller.
     */
    private VendorAccountCallback callback;

    public VendorSignIn(Context context, TextView userName, TextView password, ImageView captchaImage,
            TextView captchaAnswer) {
        this.context = context;
        this.userName = userName;
        this.password = password;
        this.captchaImage = captchaImage;
        this.captchaAnswer = captchaAnswer;
        ClientSettings settings = new ClientSettings("remotecare", "remotecare");
        // Both clients call back on the main looper, so the listener methods can touch the views
        // directly.
        client = new LoginClient(context, settings, Looper.getMainLooper(), this);
        captchaClient = new CaptchaClient(context, settings, Looper.getMainLooper(), this);
    }

    public final void submit(String vendorTag, VendorAccountCallback callback) {
        this.vendorType = Integer.parseInt(vendorTag);
        this.callback = callback;
        // The vendor tag goes to the login as the original string, not as the parsed number.
        client.login(userName.getText().toString(), password.getText().toString(), captchaToken,
                captchaAnswer.getText().toString(), vendorTag);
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
        // The server's code and message are not shown; the user sees one fixed message.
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
        captchaClient.requestCaptcha();
    }

    @Override
    public final void onRegWrongCaptcha() {
        captchaClient.requestCaptcha();
    }

    @Override
    public final void onCaptchaSuccess(CaptchaResult info) {
        captchaToken = info.sc;
        captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(info.bytes, 0, info.bytes.length));
        captchaImage.setVisibility(View.VISIBLE);
        // The old answer is cleared, since it belonged to the previous captcha.
        captchaAnswer.setText("");
        captchaAnswer.setVisibility(View.VISIBLE);
        // Not signed in yet: the message, and the button back for the answer.
        callback.onError(context.getString(R.string.err_vendor_sign_in));
    }

    @Override
    public final void onCaptchaError(int code) {
        callback.onError(context.getString(R.string.err_vendor_sign_in));
    }
}
