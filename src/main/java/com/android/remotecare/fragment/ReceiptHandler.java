/*
 * Turns messages into state-machine events: a message with arg1 of zero is dropped, otherwise arg2
 * is the event passed to runState.
 */
package com.android.remotecare.fragment;

import android.os.Handler;
import android.os.Message;

final class ReceiptHandler extends Handler
{
  final ReceiptFragment owner;

  ReceiptHandler(ReceiptFragment fragment)
  {
    owner = fragment;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    if (msg.arg1 == 0)
      return;

    owner.runState(msg.arg2);
  }
}
