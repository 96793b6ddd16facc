/*
 * Creates the relay control loader for RemoteControlActivity2 and turns its Integer result into a
 * Message for the owner's delayHandler. Each create stores the loader in owner.sessionController
 * and wires owner.eventListener to it before returning. On finish, the application is told through
 * onRelayLoadFinished first, and then the message is sent.
 */
package com.android.remotecare.activity.control;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;

import com.android.remotecare.OreApplication;
import jp.co.telvezo.optialib.loader.RelayControlLoader;

/**
 * Typed on Integer, so LoaderManager hands the relay result to onLoadFinished without a cast.
 */
final class RemoteControlLoaderCallbacks
implements LoaderManager.LoaderCallbacks<Integer> {
    final RemoteControlActivity2 owner;

    RemoteControlLoaderCallbacks(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    @Override
    public final Loader<Integer> onCreateLoader(int id, Bundle bundle) {
        // Each create replaces the owner's sessionController, so later tasks act on the newest
        // loader.
        this.owner.sessionController = new RelayControlLoader(this.owner.getApplicationContext(), bundle);
        // Set before the loader is returned, so events from its first run already reach the owner.
        this.owner.sessionController.setListener(this.owner.eventListener);
        return this.owner.sessionController;
    }

    @Override
    public final void onLoadFinished(Loader<Integer> loader, Integer result) {
        // arg1 stays 0 for unknown results; results 0, 1 and 2 set arg1 to 1 and arg2 to 26, 25
        // and 27.
        Message message = new Message();
        message.arg1 = 0;
        // Unboxing a null result throws NullPointerException here.
        switch (result) {
            default: {
                break;
            }
            case 0: {
                message.arg1 = 1;
                message.arg2 = 26;
                break;
            }
            case 1: {
                message.arg1 = 1;
                message.arg2 = 25;
                break;
            }
            // Last case, so falling out of it needs no break.
            case 2: {
                message.arg1 = 1;
                message.arg2 = 27;
            }
        }
        ((OreApplication)this.owner.getApplication()).onRelayLoadFinished();
        this.owner.delayHandler.sendMessage(message);
    }

    @Override
    public final void onLoaderReset(Loader<Integer> loader) {
    }
}
