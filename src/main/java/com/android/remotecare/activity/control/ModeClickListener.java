/*
 * Handles a tap on one of the quality buttons. It closes the popup, copies the tapped button's
 * text onto qualityButton, records an analytics event and passes a fixed set of five values to
 * onPerformanceChanged.
 */
package com.android.remotecare.activity.control;

import android.view.View;
import android.widget.CompoundButton;

import com.analytics.event.EventReporter;

final class ModeClickListener implements View.OnClickListener {
    final RemoteControlActivity2 activity;

    ModeClickListener(RemoteControlActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.hidePopup();
        this.activity.qualityButton.setText(((CompoundButton)view).getText());
        // Buttons are matched by identity against qualityButtons. Any other view still closes the
        // popup and updates the label but changes no setting.
        if(view == this.activity.qualityButtons[0]) {
            EventReporter.recordEvent("\u63a7\u5236\u65b9_\u6309\u94ae_\u81ea\u52a8");
            this.activity.onPerformanceChanged(1, 5, 30, 0, 0);
        } else if(view == this.activity.qualityButtons[1]) {
            EventReporter.recordEvent("\u63a7\u5236\u65b9_\u6309\u94ae_\u6807\u6e05");
            this.activity.onPerformanceChanged(0, 5, 10, 0, 50);
        } else if(view == this.activity.qualityButtons[2]) {
            EventReporter.recordEvent("\u63a7\u5236\u65b9_\u6309\u94ae_\u9ad8\u6e05");
            this.activity.onPerformanceChanged(0, 5, 100, 0, 70);
        }

    }
}
