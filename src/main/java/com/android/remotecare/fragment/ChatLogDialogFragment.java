/*
 * Dialog that lists the chat log from a content provider and offers an input bar for sending a
 * question or a message. Loader 0 feeds a ChatLogAdapter with the CHAT_LOG table, and the input
 * bar stays hidden until enableInput is called. sendMode, waitingAnswer and inputEnabled drive
 * refreshInputState, which shows or hides the mode switcher, updates the remaining-character count
 * and enables sending. These three values survive recreation through the saved state. Sending a
 * message returns to question mode and sets waitingAnswer, which blocks message mode until
 * clearWaitingAnswer. Submitted text goes to the parent fragment or activity when it implements
 * ChatInputListener.
 */
package com.android.remotecare.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.analytics.report.PageReporter;
import com.android.remotecare.chatlog.ChatLogAdapter;
import com.android.remotecare.dialog.CustomDialog;
import com.android.remotecare.dialog.DialogBuilder;
import com.android.remotecare.qiku.R;
import jp.co.telvezo.optialib.model.LogType;

public final class ChatLogDialogFragment extends DialogFragment implements
		LoaderManager.LoaderCallbacks, TextWatcher, View.OnClickListener,
		View.OnKeyListener {

	private static final int SEND_MODE_QUESTION = 1;
	private static final int SEND_MODE_MESSAGE = 2;
	private static final int SEND_MODE_CLOSE = 3;

	/**
	 * Static, so loaded in onCreate from resources and shared by every instance.
	 */
	private static int colorOk;
	private static int colorNg;
	private static int maxChars;
	private ListView chatList = null;
	private View inputLayout = null;
	private ViewSwitcher sendModeSwitcher = null;
	private Button messageButton = null;
	private Button questionButton = null;
	private EditText inputEdit = null;
	private TextView leftCountText = null;
	private Button sendButton = null;
	private ChatLogAdapter chatAdapter = null;
	private ChatInputListener listener = null;

	private static final LogType chatLogSource = LogType.CHAT_LOG;

	private int sendMode = SEND_MODE_QUESTION;
	private boolean waitingAnswer = false;
	private boolean inputEnabled = false;

	/**
	 * Needs the views from onCreateDialog, so outside callers only run it while resumed.
	 */
	private final void refreshInputState() {
		if (inputEnabled) {
			inputLayout.setVisibility(View.VISIBLE);
			switch (sendMode) {
			case SEND_MODE_MESSAGE:
				// In message mode the switcher advances only when questionButton is not already
				// showing, so the button that returns to question mode is the one displayed.
				if (!sendModeSwitcher.getCurrentView().equals(questionButton)) {
					sendModeSwitcher.showNext();
				}
				break;
			case SEND_MODE_CLOSE:
				sendModeSwitcher.setVisibility(View.GONE);
				break;
			default:
				// In question mode the switcher is hidden while an answer is awaited, so message
				// mode cannot be chosen.
				sendModeSwitcher.setVisibility(waitingAnswer ? View.GONE : View.VISIBLE);
				break;
			}
			int len = inputEdit.getText().length();
			// left can go negative: with a limit of 200 and 205 characters it shows -5 in colorNg,
			// and canSend then disables sending.
			int left = maxChars - len;
			this.leftCountText.setText(String.valueOf(left));
			this.leftCountText.setTextColor(left >= 0 ? colorOk : colorNg);
			sendButton.setEnabled(canSend());
		} else {
			inputLayout.setVisibility(View.GONE);
		}
	}

	private final void sendInput() {
		if (canSend() && listener != null) {
			String input = this.inputEdit.getText().toString();
			// Clearing fires afterTextChanged, which refreshes with the old mode before the switch
			// below; the final refresh applies the new state.
			this.inputEdit.getEditableText().clear();
			switch (sendMode) {
			// Sending a message returns to question mode, flips the switcher back and waits for an
			// answer, which hides the switcher until clearWaitingAnswer.
			case SEND_MODE_MESSAGE:
				listener.onMessageSubmitted(input);
				sendMode = SEND_MODE_QUESTION;
				sendModeSwitcher.showNext();
				waitingAnswer = true;
				break;
			// Close mode also submits as a question and keeps its mode.
			case SEND_MODE_CLOSE:
			case SEND_MODE_QUESTION:
				listener.onQuestionSubmitted(input);
				break;
			}
			refreshInputState();
		}
	}

	/**
	 * True for 1 to maxChars characters; an empty box or one over the limit cannot send.
	 */
	private final boolean canSend() {
		int len = this.inputEdit.getText().length();
		int left = maxChars - len;
		return len > 0 && left >= 0;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		refreshInputState();
	}

	@Override
	public final void beforeTextChanged(CharSequence cs, int start, int count,
			int after) {
	}

	// Allows message mode again after an answer has arrived
	public final void clearWaitingAnswer() {
		waitingAnswer = false;

		// Views may not be ready when not resumed; onResume refreshes anyway.
		if (isResumed()) {
			refreshInputState();
		}
	}

	public final void enableInput() {
		// Only set to true here, apart from restoring saved state.
		inputEnabled = true;

		if (isResumed()) {
			refreshInputState();
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.chatAdapter = new ChatLogAdapter(getActivity());
		chatList.setAdapter(chatAdapter);

		getLoaderManager().initLoader(0, null, this);
		// getDialog is available here because onCreateDialog runs before onActivityCreated.
		getDialog()
				.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// No exception when neither implements the interface; listener stays null and sendInput
		// then does nothing.
		if (getParentFragment() instanceof ChatInputListener) {
			listener = (ChatInputListener) getParentFragment();
		} else if (activity instanceof ChatInputListener) {
			listener = (ChatInputListener) activity;
		}
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_message:
			// Message mode cannot be entered while an answer is awaited.
			if (!waitingAnswer) {
				sendMode = SEND_MODE_MESSAGE;
				sendModeSwitcher.showNext();
			}
			break;
		case R.id.button_question:
			sendMode = SEND_MODE_QUESTION;
			sendModeSwitcher.showNext();
			break;
		case R.id.button_send:
			sendInput();
			break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Keys must match those written in onSaveInstanceState.
			sendMode = savedInstanceState.getInt("mode", SEND_MODE_QUESTION);
			waitingAnswer = savedInstanceState.getBoolean("wait_answer", false);
			inputEnabled = savedInstanceState.getBoolean("enabled", false);
		}

		Resources resources = getResources();
		colorOk = resources.getColor(R.color.chatlog_left_count_ok);
		colorNg = resources.getColor(R.color.chatlog_left_count_ng);

		maxChars = resources.getInteger(R.integer.chat_input_max_characters);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		Activity context = getActivity();
		View rootView = context.getLayoutInflater().inflate(
				R.layout.fragment_chat_log_dialog, null, false);

		chatList = (ListView) rootView.findViewById(android.R.id.list);
		chatList.setEmptyView(rootView.findViewById(android.R.id.empty));

		inputLayout = rootView.findViewById(R.id.layout_chat_input);
		sendModeSwitcher = (ViewSwitcher) rootView
				.findViewById(R.id.view_sw_sendmode);
		messageButton = (Button) rootView.findViewById(R.id.button_message);
		messageButton.setOnClickListener(this);
		questionButton = (Button) rootView.findViewById(R.id.button_question);
		questionButton.setOnClickListener(this);
		inputEdit = (EditText) rootView.findViewById(R.id.edit_text);
		inputEdit.addTextChangedListener(this);
		inputEdit.setOnKeyListener(this);
		leftCountText = (TextView) rootView.findViewById(R.id.text_left_count);
		sendButton = (Button) rootView.findViewById(R.id.button_send);
		sendButton.setOnClickListener(this);

		DialogBuilder builder = new DialogBuilder(getActivity());
		builder.setCustomView(rootView);
		builder.setCancelable();
		CustomDialog customDialog = builder.create();

		ImageButton backButton = (ImageButton) rootView
				.findViewById(R.id.actionbar_btn_back);
		backButton.setVisibility(View.VISIBLE);
		// The back button dismisses the dialog built above.
		backButton.setOnClickListener(new DismissClickListener(this,
				customDialog));
		TextView titleText = (TextView) rootView
				.findViewById(R.id.actionbar_title);
		titleText.setText(R.string.chat_log_dlg_title);
		return customDialog;
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		// All columns and rows of the chat-log table, in the provider's default order.
		return new CursorLoader(getActivity(), chatLogSource.contentUri, null, null,
				null, null);
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Enter sends on key release; returning false leaves the event unconsumed.
		if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
			int id = view.getId();
			switch (id) {
			case R.id.edit_text:
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					sendInput();
				}
				break;
			}
		}
		return false;
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		chatAdapter.swapCursor((Cursor) data);
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		chatAdapter.swapCursor(null);
	}

	@Override
	public final void onPause() {
		super.onPause();
		PageReporter.onExit("ChatDialogFragment");
	}

	@Override
	public final void onResume() {
		super.onResume();
		PageReporter.onEntry("ChatDialogFragment");
		// Brings the input bar in line with any state changed while not resumed, such as by
		// enableInput.
		refreshInputState();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putInt("mode", sendMode);
		outState.putBoolean("wait_answer", waitingAnswer);
		outState.putBoolean("enabled", inputEnabled);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onTextChanged(CharSequence cs, int start, int before,
			int count) {
	}

	public static void onMessageReceived() {
	}

	public static void onQuestionReceived() {
	}
}
