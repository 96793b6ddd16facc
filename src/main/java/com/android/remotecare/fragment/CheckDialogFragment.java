/*
 * Shows a data-use confirmation dialog with a checkbox and reports OK or cancel to a
 * DataUseAlertListener host. shouldShow compares the version from DeviceInfo with the skip value
 * in AppPreferences, and OkClickListener writes that version back only when the box is ticked.
 * initServices fills appVersion and settings lazily and runs from both shouldShow and onAttach, so
 * shouldShow works on an instance that is not attached yet. OkClickListener reads the
 * package-private fields directly.
 */
package com.android.remotecare.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.remotecare.dialog.DialogBuilder;
import com.android.remotecare.qiku.R;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.DeviceInfo;

/**
 * Data-use confirmation dialog. OK can store the current app version so the prompt is skipped
 * until that version changes.
 */
public final class CheckDialogFragment extends DialogFragment {
    /**
     * Null when neither the parent fragment nor the activity implements DataUseAlertListener, and
     * again after onDetach; each callback checks for null first.
     */
    DataUseAlertListener listener;
    AppPreferences settings;
    String appVersion;
    private DeviceInfo deviceInfo;
    CheckBox checkBox;

    /**
     * Returns true when the stored skip value differs from the current app version, meaning the
     * dialog should be shown again.
     */
    public final boolean shouldShow(Context context) {
        // アカウント情報と設定を取得
        initServices(context);

        // Example: version "3.1" with stored skip "3.1" gives false; a stored null gives true for
        // any non-null version.
        return !TextUtils.equals(this.appVersion, this.settings.getDataUserAlertSkip());
    }

    private void initServices(Context context) {
        deviceInfo = DeviceInfo.getInstance(context);
        // Once set, appVersion is kept across calls, while deviceInfo is fetched again on each
        // call.
        if (TextUtils.isEmpty(this.appVersion)) {
            // The value compared and stored as the skip value comes from getAppVersion().
            this.appVersion = this.deviceInfo.getAppVersion();
        }
        if (this.settings == null) {
            settings = AppPreferences.getInstance(context);
        }
    }

    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        initServices(activity.getApplicationContext());
        // A parent fragment that implements the listener wins over the activity.
        if (getParentFragment() instanceof DataUseAlertListener) {
            this.listener = (DataUseAlertListener) getParentFragment();
        } else if (activity instanceof DataUseAlertListener) {
            this.listener = (DataUseAlertListener) activity;
        }
    }

    public final void onDetach() {
        // Cleared so that a button press arriving after detach reaches no host.
        this.listener = null;
        super.onDetach();
    }

    public final void onCancel(DialogInterface dialog) {
        if (this.listener != null) {
            this.listener.onDataUseCancelled();
        }
    }

    public final Dialog onCreateDialog(Bundle bundle) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View inflate = inflater.inflate(R.layout.fragment_common_check_dialog, null, false);
        this.checkBox = (CheckBox) inflate.findViewById(android.R.id.checkbox);
        // Ticked by default, so a plain OK stores the version and hides the prompt until it
        // changes.
        checkBox.setChecked(true);

        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setPositiveButton(android.R.string.ok, new OkClickListener(this));
        builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
        builder.setTitle(getString(R.string.support_check_dlg_title));
        builder.setCustomView(inflate);
        builder.setMessage(getString(R.string.data_use_alert_dlg_text, getString(R.string.app_name)));
        builder.setOnKeyListener(new DialogKeyListener(this));
        // Back presses and outside touches do not cancel the dialog; key events go to
        // DialogKeyListener instead.
        setCancelable(false);
        return builder.create();
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
