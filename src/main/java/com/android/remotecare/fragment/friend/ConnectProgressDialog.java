/*
 * Progress dialog for ConnectDialogFragment whose layout comes from its theme, with a message
 * line, an optional nickname line and an optional close button. The content view is set in the
 * constructor, so bindContent can find its views before the dialog is shown, and onCreate then
 * wires the close button to CloseClickListener.
 */
package com.android.remotecare.fragment.friend;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

public class ConnectProgressDialog extends Dialog
{

    public ConnectProgressDialog(ConnectDialogFragment fragment, Context context)
    {
        super(context, R.style.ConnectProgressDialogTheme);
        this.fragment = fragment;
        // The layout is taken from the theme's dialog_layout attribute
        TypedValue typedValue = new TypedValue();
        (new ContextThemeWrapper(context, R.style.ConnectProgressDialogTheme)).getTheme().resolveAttribute(R.attr.dialog_layout, typedValue, true);
        setContentView(typedValue.resourceId);
    }

    public final void bindContent(String message, String nickname)
    {
        TextView messageView = (TextView)findViewById(R.id.text_message);
        TextView nicknameView = (TextView)findViewById(R.id.text_nickname);
        messageView.setText(message);
        // Layouts without a nickname view are allowed.
        if(nicknameView != null)
            nicknameView.setText(nickname);
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        View view = findViewById(android.R.id.closeButton);
        // A layout may leave out the close button; then no click handler is attached.
        if(view != null)
            view.setOnClickListener(new CloseClickListener(this));
    }

    final ConnectDialogFragment fragment;
}
