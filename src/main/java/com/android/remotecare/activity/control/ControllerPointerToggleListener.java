/*
 * Switches owner's touch mode and times use of the pointer toggle. Checking starts an analytics
 * duration event and sets touch mode 4. Unchecking stops the pointer on the session controller,
 * ends the same event and restores touch mode 0 or 2.
 */
package com.android.remotecare.activity.control;

import android.widget.CompoundButton;
import com.analytics.event.EventReporter;

final class ControllerPointerToggleListener
implements CompoundButton.OnCheckedChangeListener {
    final RemoteControlActivity2 owner;

    ControllerPointerToggleListener(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int touchMode;
        // onPointToggled runs on every change, even when the toggle is disabled.
        this.owner.onPointToggled();
        if (checked) {
            // A disabled toggle skips both the analytics event and applyTouchMode, so the touch
            // mode stays as it was.
            if (!this.owner.pointToggle.isEnabled()) {
                return;
            }
            EventReporter.beginEvent("\u63a7\u5236\u65b9_\u64cd\u4f5c_\u6307\u9488\u65f6\u957f");
            touchMode = 4;
        } else {
            // The stop request is sent before the enabled check, so a disabled toggle that gets
            // unchecked still stops the pointer.
            this.owner.sessionController.requestPointStop();
            if (!this.owner.pointToggle.isEnabled()) {
                return;
            }
            EventReporter.endEvent("\u63a7\u5236\u65b9_\u64cd\u4f5c_\u6307\u9488\u65f6\u957f");
            // Unchecking restores touch mode 0 in mode 1, otherwise 2; checking sets 4.
            touchMode = this.owner.mode == 1 ? 0 : 2;
        }
        this.owner.applyTouchMode(touchMode);
    }
}
