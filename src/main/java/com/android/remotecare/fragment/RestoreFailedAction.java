/*
 * On event 6 in phase 3, moves to phase 4, drops the failed-restore loader and restarts the
 * receipt-number loader with the contact count.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

final class RestoreFailedAction extends ActionTask
{
  final ReceiptFragment fragment;

  RestoreFailedAction(ReceiptFragment receiptFragment)
  {
    fragment = receiptFragment;
  }

  @Override
  public final void execute()
  {
    fragment.changePhase(4);
    fragment.getLoaderManager().destroyLoader(R.id.loader_failed_restore);
    fragment.getLoaderManager().restartLoader(R.id.loader_receipt_number, fragment.buildReceiptLoaderArgs(), fragment.loaderCallbacks);
  }
}
