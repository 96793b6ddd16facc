/*
 * Keeps one floating icon view for the service's whole life, made once in onCreate. Every start
 * command sets whether it is shown: an intent with the extra true adds it if it is not already
 * added, and any other intent removes it. onDestroy removes it as well.
 */
package com.android.remotecare;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import com.android.remotecare.qiku.R;

import jp.co.telvezo.android.view.floating.FloatingViewManager;
import jp.co.telvezo.android.view.floating.FloatingViewParams;

/**
 * Guest side: while the remote screen is in the background, a floating icon stays on the screen
 * (extra floating_icon_visibility true shows it, false hides it). Tapping it sends the
 * host-callback broadcast, which brings the remote screen back.
 */
public class OreGuestService extends Service implements View.OnClickListener {
    private FloatingViewManager floatingViewManager;
    private ImageView icon;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatingViewManager = new FloatingViewManager(this);
        icon = new ImageView(this);
        icon.setImageResource(R.drawable.ic_launcher);
        icon.setOnClickListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("floating_icon_visibility", false)) {
            // The check keeps a repeated show request from adding the same view twice.
            if (!floatingViewManager.viewIsAdded(icon))
                floatingViewManager.addView(icon, new FloatingViewParams());
        } else {
            floatingViewManager.removeView(icon);
        }
        // Not sticky, so a killed service is not restarted without a new start command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing it here keeps the icon from staying on screen after the service is gone.
        floatingViewManager.removeView(icon);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // 14 is the floating-icon tap among the host-callback codes.
        sendBroadcast(new Intent(getString(R.string.intent_action_host_callback)).putExtra("service_callback", 14));
    }
}
