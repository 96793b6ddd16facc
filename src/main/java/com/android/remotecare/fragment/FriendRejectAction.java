/*
 * On event 16 in phase 2, also returns to phase 0 and opens ConnectActivity.
 */
package com.android.remotecare.fragment;

final class FriendRejectAction extends ActionTask
{
  final ReceiptFragment fragment;

  FriendRejectAction(ReceiptFragment receiptFragment)
  {
    fragment = receiptFragment;
  }

  @Override
  public final void execute()
  {
    fragment.changePhase(0);
    fragment.launchConnectActivity();
  }
}
