/*
 * Re-queries restore status without changing the phase. FriendLoaderCallbacks handles this id
 * apart from the phase switch, so the phase does not matter.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

final class RestoreStatusRestartTask extends ActionTask {
    final ReceiptFragment fragment;

    RestoreStatusRestartTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.getLoaderManager().restartLoader(R.id.loader_failed_restore_status, null, fragment.loaderCallbacks);
    }
}
