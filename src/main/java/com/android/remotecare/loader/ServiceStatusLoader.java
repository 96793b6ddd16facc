/*
 * Background loader that reports whether the host engine came up. It returns 2 at once when the
 * device cannot host. Otherwise it asks the application to refresh the host state and polls for an
 * engine until a deadline passes or the load is cancelled.
 */
package com.android.remotecare.loader;

import android.content.Context;

import com.android.remotecare.OreApplication;

import jp.co.telvezo.optialib.config.DeviceInfo;
import jp.co.telvezo.optialib.config.NetworkConfig;
import jp.co.telvezo.optialib.loader.BaseLoader;

/**
 * Starts the host service and waits for its engine: 1 ready, 0 not ready within the timeout (or
 * cancelled), 2 this device cannot host a session.
 */
public final class ServiceStatusLoader extends BaseLoader {
    public ServiceStatusLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        // Checked first, so a device that cannot host never starts or waits on the service.
        if (!DeviceInfo.getInstance(getContext()).isHostUsable()) {
            return 2;
        }
        // forceLoad cancels before it loads; only a cancel from now on ends the wait.
        clearCancelled();
        OreApplication app = (OreApplication) getContext().getApplicationContext();
        app.refreshHostState();
        // Measured on the wall clock from this moment, after the refresh request is sent.
        long deadline = System.currentTimeMillis() + NetworkConfig.mediumTimeout;
        while (app.getEngine() == null) {
            // Both exits are tested before each sleep. A cancel or a passed deadline therefore
            // ends the wait within about 10 ms.
            if (System.currentTimeMillis() > deadline || consumeCancelled()) {
                return 0;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted thread gives up and reports not ready, the same as a timeout.
                return 0;
            }
        }
        // Reached only once getEngine returns non-null; the value is boxed as an Integer.
        return 1;
    }
}
