/*
 * Receives text-chat callbacks and passes them to the owning OreHostService's textchatHandler.
 * Creation and destruction are only logged, and each message is forwarded with its request code.
 * State changes are reduced to entering or leaving state 7.
 */
package com.android.remotecare;

import android.util.Log;

import jp.co.telvezo.ore1.host.service.HostTextchatStub;

final class ServiceCallback implements HostTextchatStub.ICallback {
  final OreHostService service;

  ServiceCallback(OreHostService service) {
    this.service = service;
  }

  @Override
  public final void onCreate(int requestCode) {
    Log.d("OreHostService", String.format("onCreate(Textchat#%d)", Integer.valueOf(requestCode)));
  }

  @Override
  public final void onDestroy(int requestCode) {
    Log.d("OreHostService", String.format("onDestroy(Textchat#%d)", Integer.valueOf(requestCode)));
  }

  @Override
  public final void onMessage(int requestCode, String message) {
    this.service.textchatHandler.onTextchatMessage(requestCode, message);
  }

  @Override
  public final void onStateChanged(int requestCode, int oldState, int newState) {
    // Entering state 7 returns early, so a change from 7 to 7 never also reports leaving.
    switch (newState) {
      case 7:
        this.service.textchatHandler.onTextchatStateEntered();
        return;
    }

    // Leaving state 7 for any other state
    if (oldState == 7) {
      this.service.textchatHandler.onTextchatStateLeft();
    }
  }
}
