/*
 * On event 15 in phase 2, returns to phase 0 and opens ConnectActivity.
 */
package com.android.remotecare.fragment;

final class FriendAcceptAction extends ActionTask
{
  final ReceiptFragment fragment;

  FriendAcceptAction(ReceiptFragment receiptFragment)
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
