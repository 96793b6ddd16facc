/*
 * Dialog whose content layout carries its own title, message and button views under framework ids.
 * The message and title setters look those views up in the content, so they only work after
 * setContentView, and the button fields are filled only once the dialog has been created.
 */
package com.android.remotecare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialog extends Dialog {
  private Button positiveButton;
  private Button neutralButton;
  private Button negativeButton;
  
  public CustomDialog(Context context, int theme) {
    super(context, theme);
  }
  
  /**
   * Returns null until onCreate has run, which happens when the dialog is first created or shown.
   */
  public final Button getPositiveButton() {
    return positiveButton;
  }
  
  public final void setMessage(CharSequence message) {
    ((TextView) findViewById(android.R.id.message)).setText(message);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    positiveButton = (Button) findViewById(android.R.id.button1);
    neutralButton = (Button) findViewById(android.R.id.button2);
    negativeButton = (Button) findViewById(android.R.id.button3);
  }
  
  @Override
  public void setTitle(int titleId) {
    super.setTitle(titleId);
    ((TextView) findViewById(android.R.id.title)).setText(
        getContext().getText(titleId));
  }
  
  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    ((TextView) findViewById(android.R.id.title)).setText(title);
  }
}
