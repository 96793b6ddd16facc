/*
 * Uses ConnectConfirmDialogFragment as the inquiry dialog and shows a progress dialog with the
 * target's nickname and portrait. The name used for the portrait comes from the launching intent's
 * "name" extra, or from the request's target nickname when that extra is missing or empty.
 */
package com.android.remotecare.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.remotecare.activity.control.ConnectActivity2;
import com.android.remotecare.fragment.ConfirmDialogFragment;
import com.android.remotecare.fragment.ConnectConfirmDialogFragment;

import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ContactStore;

public class ConnectActivity extends ConnectActivity2 {
  private String name;

  @Override
  protected final ConfirmDialogFragment createInquireFragment() {
    return new ConnectConfirmDialogFragment();
  }

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    Intent intent = getIntent();

    if (intent != null) {
      this.name = intent.getStringExtra("name");
    }
  }

  @Override
  protected final void showProgressDialog() {
    String message = buildRequestMessage();

    // The fallback is stored in the field, so later calls reuse it; only the portrait lookup uses
    // this name.
    if (TextUtils.isEmpty(this.name)) {
      this.name = this.request.targetNickname;
    }

    Dialog dialog = this.progressDialog.getDialog();

    // Skips showing when a dialog is already visible, so repeated calls don't stack dialogs.
    if ((dialog == null) || (!dialog.isShowing())) {
      this.progressDialog.showProgress(getFragmentManager(), "progress", message,
          AppPreferences.trimMarker(this.request.targetNickname),
          ContactStore.getPortraitResId(this, this.name));
    }
  }
}
