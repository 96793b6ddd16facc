/*
 * Keeps the input bar's controls in step with its text and the session. refreshInputState
 * recomputes the remaining count, its colour and which controls are enabled after every text
 * change, click and state call. inputEnabled comes from the session; waitingAnswer is set by Ask
 * and cleared by reset or init. Views and limits are set up in onCreateView, so init, reset and
 * setInputEnabled must not run before it.
 */
package com.android.remotecare.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

/**
 * The controlled side's chat input bar. Send passes the text to the host's ChatMessageListener as a
 * message, Ask as a question; no other question can be asked until reset() tells that the answer
 * came. Text of 1 to chat_input_max_characters characters can be sent, as in ChatLogDialogFragment.
 */
public class ChatInputFragment extends Fragment implements TextWatcher, View.OnClickListener {
	private ChatMessageListener listener;
	private EditText inputEdit;
	private TextView leftCountText;
	private Button sendButton;
	private Button questionButton;
	private int colorOk;
	private int colorNg;
	private int maxChars;
	/**
	 * Set when a question is sent; it blocks Ask but not Send.
	 */
	private boolean waitingAnswer = false;
	private boolean inputEnabled = false;

	/**
	 * Starts empty and disabled until the session enables the input.
	 */
	public final void init() {
		waitingAnswer = false;
		inputEnabled = false;
		// Clearing fires afterTextChanged, which refreshes as well.
		inputEdit.getEditableText().clear();
		refreshInputState();
	}

	public final void reset() {
		waitingAnswer = false;
		refreshInputState();
	}

	public final void setInputEnabled(boolean enabled) {
		inputEnabled = enabled;
		refreshInputState();
	}

	private void refreshInputState() {
		int len = inputEdit.getText().length();
		int left = maxChars - len;
		leftCountText.setText(String.valueOf(left));
		leftCountText.setTextColor(left >= 0 ? colorOk : colorNg);
		// Example: with maxChars 100, 101 characters give left -1, colorNg and neither Send nor
		// Ask; 0 characters give left 100 and still no Send.
		boolean canSend = inputEnabled && len > 0 && left >= 0;
		inputEdit.setEnabled(inputEnabled);
		sendButton.setEnabled(canSend);
		// Ask needs everything Send needs, plus no open question.
		questionButton.setEnabled(canSend && !waitingAnswer);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without a ChatMessageListener host, clicks only clear the text.
		if (activity instanceof ChatMessageListener) {
			listener = (ChatMessageListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Resources resources = getResources();
		colorOk = resources.getColor(R.color.chatlog_left_count_ok);
		colorNg = resources.getColor(R.color.chatlog_left_count_ng);
		// Read here so that refreshInputState at the end of this method has the limit.
		maxChars = resources.getInteger(R.integer.chat_input_max_characters);

		View rootView = inflater.inflate(R.layout.fragment_chat_input, container, false);
		inputEdit = (EditText) rootView.findViewById(R.id.edit_text);
		inputEdit.addTextChangedListener(this);
		leftCountText = (TextView) rootView.findViewById(R.id.text_left_count);
		sendButton = (Button) rootView.findViewById(R.id.button_send);
		sendButton.setOnClickListener(this);
		questionButton = (Button) rootView.findViewById(R.id.button_question);
		questionButton.setOnClickListener(this);
		refreshInputState();
		return rootView;
	}

	/**
	 * The text is cleared before it is handed on.
	 */
	@Override
	public void onClick(View view) {
		String input = inputEdit.getText().toString();
		inputEdit.getEditableText().clear();
		if (listener != null) {
			if (view.getId() == R.id.button_question) {
				waitingAnswer = true;
				listener.onRemoteMessage(input);
			} else {
				listener.onLocalMessage(input);
			}
		}
		// Needed because waitingAnswer can change after the refresh that the clear already fired.
		refreshInputState();
	}

	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
	}

	@Override
	public void afterTextChanged(Editable s) {
		refreshInputState();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
