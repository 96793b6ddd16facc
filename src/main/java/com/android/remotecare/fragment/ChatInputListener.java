/*
 * Callback through which ChatLogDialogFragment hands on submitted text, either as a message or as
 * a question.
 */
package com.android.remotecare.fragment;

public abstract interface ChatInputListener {
	public abstract void onMessageSubmitted(String paramString);

	public abstract void onQuestionSubmitted(String paramString);
}
