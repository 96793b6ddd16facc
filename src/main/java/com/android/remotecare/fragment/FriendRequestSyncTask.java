/*
 * Reads unprocessed Apply, Agreed and Refused entries from dataStore, in that order, and uses
 * fragment.settings as the shared slot for the current requestor and target. Only the first Apply
 * entry is copied into settings, and it is not marked processed here. Each Agreed entry is marked
 * and saved as a friend, and each Refused entry is toasted and then marked. The outcome then
 * either opens the register-request dialog or polls the friend-receipt loader again.
 */
package com.android.remotecare.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.remotecare.qiku.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.telvezo.optialib.config.AppPreferences;

/**
 * Applies stored "Apply", "Agreed" and "Refused" entries only when friendReceiptStatus is 100; any
 * other status goes straight to the register-request dialog.
 */
final class FriendRequestSyncTask extends ActionTask {
    final ReceiptFragment fragment;

    FriendRequestSyncTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        // Set whenever an Apply entry exists, even if reading its fields fails.
        boolean hasApply = false;
        if (fragment.friendReceiptStatus == 100) {
            JSONArray applyArr = fragment.dataStore.queryUnprocessed("Apply");
            Log.d("III", "P21E51 Apply-->" + applyArr.toString());
            if (applyArr.length() > 0) {
                hasApply = true;
                try {
                    // Only index 0 is read, so further Apply entries wait for a later run. A
                    // JSONException stops the copying partway and leaves the earlier setters
                    // applied, yet phase 7 is still entered.
                    JSONObject applyObj = applyArr.getJSONObject(0);
                    fragment.settings.setRequestorId(applyObj.getString("TargetGuid"));
                    fragment.settings.setRequestorNickname(applyObj.getString("Nickname"));
                    fragment.settings.setTargetUid(applyObj.getString("TargetUid"));
                    fragment.settings.setTargetTelephone(applyObj.getString("Telephone"));
                    fragment.settings.setTargetSupportSharable(applyObj.getString("Sharable"));
                    fragment.settings.setTargetVersion(applyObj.getInt("Version"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.changePhase(7);
            }
            JSONArray agreedArr = fragment.dataStore.queryUnprocessed("Agreed");
            Log.d("III", "P21E51 Agreed-->" + agreedArr.toString());
            if (agreedArr.length() > 0) {
                // Each entry's failure is caught inside the loop, so one malformed entry does not
                // stop the rest.
                for (int i = 0; i < agreedArr.length(); i++) {
                    try {
                        JSONObject agreedObj = agreedArr.getJSONObject(i);
                        fragment.settings.setTargetUid(agreedObj.getString("TargetUid"));
                        fragment.settings.setTargetTelephone(agreedObj.getString("Telephone"));
                        fragment.settings.setTargetSupportSharable(agreedObj.getString("Sharable"));
                        fragment.settings.setTargetVersion(agreedObj.getInt("Version"));
                        // Marking comes before the TargetGuid and Nickname reads, so an entry that
                        // lacks them is still marked processed but never saved.
                        fragment.dataStore.markProcessedById("Agreed", agreedObj.getInt("ID"));
                        // saveFriend receives this entry's own guid and nickname, not the
                        // requestor values taken from an Apply entry.
                        fragment.saveFriend(agreedObj.getString("TargetGuid"), agreedObj.getString("Nickname"));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            JSONArray refusedArr = fragment.dataStore.queryUnprocessed("Refused");
            Log.d("III", "P21E51 Refused-->" + refusedArr.toString());
            if (refusedArr.length() > 0) {
                // Refused entries each produce one short toast, queued in list order.
                for (int j = 0; j < refusedArr.length(); j++) {
                    try {
                        JSONObject refusedObj = refusedArr.getJSONObject(j);
                        // The nickname passes through AppPreferences.trimMarker before it is
                        // formatted into the err_add_friend_reject_01 string.
                        Toast.makeText(fragment.activity,
                                String.format(fragment.getString(R.string.err_add_friend_reject_01),
                                        AppPreferences.trimMarker(refusedObj.getString("Nickname"))), Toast.LENGTH_SHORT).show();
                        // The entry is marked processed only after its toast, so an entry whose
                        // Nickname or ID cannot be read stays unprocessed.
                        fragment.dataStore.markProcessedById("Refused", refusedObj.getInt("ID"));
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            // If an apply entry was found, the register-request dialog is shown. Otherwise the
            // friend-receipt loader restarts with no arguments.
            if (hasApply) {
                fragment.showRegisterRequestDialog();
            } else {
                fragment.getLoaderManager().restartLoader(R.id.loader_friend_receipt, null, fragment.loaderCallbacks);
            }
        } else {
            // A status other than 100 skips the stored entries entirely and leaves all three lists
            // unprocessed.
            fragment.changePhase(7);
            fragment.showRegisterRequestDialog();
        }
    }
}
