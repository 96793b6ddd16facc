/*
 * Replacement for the device SDK's floating view manager
 * (jp.co.telvezo.android.view.floating.FloatingViewManager), which is not in the tree and not
 * served by any registry: it adds views to the screen as overlay windows, moves and removes them,
 * through the WindowManager (on a device this needs the overlay permission). Removing a view that
 * is not shown does nothing.
 */
package jp.co.telvezo.android.view.floating;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class FloatingViewManager {
    private final WindowManager windowManager;

    public FloatingViewManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void addView(View view, FloatingViewParams params) {
        windowManager.addView(view, params);
    }

    public void updateView(View view, FloatingViewParams params) {
        windowManager.updateViewLayout(view, params);
    }

    public void removeView(View view) {
        if (viewIsAdded(view))
            windowManager.removeView(view);
    }

    /** A view added here has its window's root as parent until it is removed. */
    public boolean viewIsAdded(View view) {
        return view.getParent() != null;
    }
}
