/*
 * Used for event 5 in phase 2. It flags cancel-delete in preferences, moves to phase 4 and
 * restarts the receipt-number loader with the current contact count.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

final class PhaseRestoreAction extends ActionTask
{
  final ReceiptFragment fragment;

  PhaseRestoreAction(ReceiptFragment receiptFragment)
  {
    fragment = receiptFragment;
  }

  @Override
  public final void execute()
  {
    fragment.settings.setCancelDelete(Boolean.valueOf(true));
    fragment.changePhase(4);
    fragment.getLoaderManager().restartLoader(R.id.loader_receipt_number, fragment.buildReceiptLoaderArgs(), fragment.loaderCallbacks);
  }
}
