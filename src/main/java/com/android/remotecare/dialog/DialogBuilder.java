/*
 * Collects dialog settings through chained setters, then create inflates the dialog_alert layout
 * into a CustomDialog and applies them. The two buttons get PositiveClickListener and
 * NegativeClickListener, which read this builder's listener fields when clicked and then dismiss.
 * Because those fields are read at click time, changing a listener on the builder after create
 * also changes the behaviour of dialogs already made from it.
 */
package com.android.remotecare.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.remotecare.qiku.R;

public final class DialogBuilder {
	private int themeResId = 0;
	private String title = null;
	private String message = null;
	private String positiveText;
	private String negativeText;
	private int iconResId = 0;
	/**
	 * Package-private so the click listener classes can read them.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnCancelListener cancelListener;
	private DialogInterface.OnKeyListener keyListener;
	private boolean cancelable = true;
	private Context context;
	private View customView;

	/**
	 * Takes the theme from the context theme's alertDialogTheme attribute; if it does not resolve,
	 * the id stays 0 and the dialog gets the default dialog theme.
	 */
	public DialogBuilder(Context context) {
		this.context = context;
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme,
				typedValue, true);
		themeResId = typedValue.resourceId;
	}

	public DialogBuilder(Context context, int theme) {
		this.context = context;
		themeResId = theme;
	}

	/**
	 * Only ever sets true, which is already the default.
	 */
	public final DialogBuilder setCancelable() {
		cancelable = true;
		return this;
	}

	/**
	 * The resource text is cast to String, so the string resource must be plain text; styled text
	 * would throw ClassCastException.
	 */
	public final DialogBuilder setMessage(int message) {
		this.message = (String) context.getText(message);
		return this;
	}

	public final DialogBuilder setIcon(int icon) {
		iconResId = icon;
		return this;
	}

	public final DialogBuilder setPositiveButton(int text,
			DialogInterface.OnClickListener onClick) {
		positiveText = (String) context.getText(text);
		positiveListener = onClick;
		return this;
	}

	public final DialogBuilder setNegativeButton(int text,
			DialogInterface.OnClickListener onClick) {
		negativeText = (String) context.getText(text);
		this.negativeListener = onClick;
		return this;
	}

	public final DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
		this.keyListener = keyListener;
		return this;
	}

	public final DialogBuilder setCustomView(View customView) {
		this.customView = customView;
		return this;
	}

	public final DialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public final DialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public final DialogBuilder setTitle(int title) {
		this.title = (String) context.getText(title);
		return this;
	}

	/**
	 * The content view is set before the message and title are applied, because CustomDialog finds
	 * their views inside the content.
	 */
	public final CustomDialog create() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CustomDialog dialog = new CustomDialog(this.context,
				this.themeResId);
		View dialogView = inflater.inflate(R.layout.dialog_alert, null);
		dialog.setContentView(dialogView);
		dialog.setCancelable(cancelable);
		final Button button1 = (Button) dialogView.findViewById(android.R.id.button1);
		// A button with no text set is hidden rather than shown empty.
		if (this.positiveText != null) {
			button1.setText(this.positiveText);
			button1.setOnClickListener(new PositiveClickListener(this,
					dialog));
		} else {
			button1.setVisibility(View.GONE);
		}
		final Button button3 = (Button) dialogView.findViewById(android.R.id.button3);
		if (this.negativeText != null) {
			button3.setText(this.negativeText);
			button3.setOnClickListener(new NegativeClickListener(this,
					dialog));
		} else {
			button3.setVisibility(View.GONE);
		}
		if (keyListener != null) {
			dialog.setOnKeyListener(this.keyListener);
		}
		if (this.cancelListener != null) {
			dialog.setOnCancelListener(this.cancelListener);
		}
		// The layout's content container is emptied and the custom view put in its place; that
		// view must not already have a parent, or addView throws.
		if (customView != null) {
			LinearLayout contentToClear = (LinearLayout) dialogView
					.findViewById(android.R.id.content);
			contentToClear.removeAllViews();
			LinearLayout contentToFill = (LinearLayout) dialogView
					.findViewById(android.R.id.content);
			contentToFill.addView(this.customView);
		}
		if (this.message != null) {
			dialog.setMessage(this.message);
		}
		// Without a title the whole title bar is hidden.
		if (this.title != null) {
			dialog.setTitle(this.title);
		} else {
			dialogView.findViewById(R.id.titlebar).setVisibility(View.GONE);
		}
		// An icon id of 0 means no icon, and the icon view is hidden.
		if (this.iconResId != 0) {
			dialogView.findViewById(android.R.id.icon).setVisibility(
					View.VISIBLE);
			((ImageView) dialog.findViewById(android.R.id.icon))
					.setImageResource(iconResId);
		} else
			dialogView.findViewById(android.R.id.icon).setVisibility(
					View.GONE);
		return dialog;
	}
}
