/*
 * On event 13 in phase 3, returns to phase 0 and saves the target held in app preferences as a
 * friend.
 */
package com.android.remotecare.fragment;

final class FriendSaveAction extends ActionTask
{
  final ReceiptFragment fragment;

  FriendSaveAction(ReceiptFragment receiptFragment)
  {
    fragment = receiptFragment;
  }

  @Override
  public final void execute()
  {
    fragment.changePhase(0);
    fragment.saveFriend(fragment.settings.getTargetId(), fragment.settings.getTargetNickname());
  }
}
