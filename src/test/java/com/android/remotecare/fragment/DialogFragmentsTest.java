/*
 * Hosts the app's dialog fragments in a Robolectric activity whose one class implements every
 * listener they look up, and checks which callbacks each fires and in what order. The host and a
 * parent fragment record each call as a string; idle runs queued main-looper work so callbacks
 * fired on dismiss land, and taken reads and clears the record so each step sees only its own
 * calls. Confirm dialogs, chat input, the chat log, performance settings and the data-use alert
 * are each checked against these records.
 */
package com.android.remotecare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.DeviceInfo;
import jp.co.telvezo.optialib.model.LogType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {
    /** A host for every listener these dialogs look for; it writes down each call. */
    public static class Host extends Activity implements DialogListener, ChatMessageListener, ChatInputListener,
            PerformanceListener, DataUseAlertListener {
        /**
         * Calls in arrival order; tests compare it to exact lists, so both order and count matter.
         */
        final List<String> calls = new ArrayList<>();
        public void onAccept(String tag) { calls.add("accept " + tag); }
        public void onReject(String tag) { calls.add("reject " + tag); }
        public void onClose(String tag) { calls.add("close " + tag); }
        /**
         * Chat message and chat input callbacks write the same prefixes, so a message or question
         * reads the same whichever listener received it.
         */
        public void onLocalMessage(String msg) { calls.add("message " + msg); }
        public void onRemoteMessage(String msg) { calls.add("question " + msg); }
        public void onMessageSubmitted(String msg) { calls.add("message " + msg); }
        public void onQuestionSubmitted(String msg) { calls.add("question " + msg); }
        public void onPerformanceChanged(int a, int c, int q, int p, int s) { calls.add(a + " " + c + " " + q + " " + p + " " + s); }
        public void onDataUseAccepted() { calls.add("data accepted"); }
        public void onDataUseCancelled() { calls.add("data cancelled"); }
    }

    /**
     * Answers DialogListener itself, to check that a dialog shown from its child manager reports
     * here and not to the host.
     */
    public static class Parent extends Fragment implements DialogListener {
        final List<String> calls = new ArrayList<>();
        public void onAccept(String tag) { calls.add("accept " + tag); }
        public void onReject(String tag) { calls.add("reject " + tag); }
        public void onClose(String tag) { calls.add("close " + tag); }
    }

    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    /**
     * Close callbacks arrive through posted main-looper work, so checks after a click or dismiss
     * run this first.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the calls so far and empties the list, so the next assertion sees only calls made
     * after this point.
     */
    private static List<String> taken(List<String> calls) {
        List<String> copy = new ArrayList<>(calls);
        calls.clear();
        return copy;
    }

    /**
     * Arguments the confirm dialog reads for its title, message and the labels of its two buttons.
     */
    private static Bundle confirmArgs() {
        Bundle args = new Bundle();
        args.putString("title", "Title");
        args.putString("message", "Message");
        args.putString("yes_title", "Yes");
        args.putString("no_title", "No");
        return args;
    }

    @Test
    public void confirmDialogReportsYesNoBackAndDismissWithItsTagToTheActivity() {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        // The tag given here comes back in every callback the dialog fires.
        dialog.show(host.getFragmentManager(), "question", confirmArgs());
        idle();
        Button yes = (Button) dialog.getCustomDialog().findViewById(android.R.id.button1);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        idle();
        // Yes gives accept and then close, in that order.
        assertEquals(Arrays.asList("accept question", "close question"), taken(host.calls));

        // showDialog is the other way to show the same fragment; it reports the same way.
        dialog.showDialog(host.getFragmentManager(), "question", confirmArgs());
        idle();
        // button3 is No, which rejects before closing.
        dialog.getCustomDialog().findViewById(android.R.id.button3).performClick();
        idle();
        assertEquals(Arrays.asList("reject question", "close question"), taken(host.calls));

        dialog.show(host.getFragmentManager(), "question", confirmArgs());
        idle();
        // Back is handled like No: reject, then close.
        dialog.getShownDialog().onBackPressed();
        idle();
        assertEquals(Arrays.asList("reject question", "close question"), taken(host.calls));

        dialog.show(host.getFragmentManager(), "question", confirmArgs());
        idle();
        // Dismissing in code reports only close, with no accept or reject.
        dialog.dismiss();
        idle();
        assertEquals(Arrays.asList("close question"), taken(host.calls));
    }

    @Test
    public void confirmDialogAnswersItsParentFragmentBeforeTheActivity() {
        Parent parent = new Parent();
        host.getFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        ConfirmDialogFragment dialog = new ConnectConfirmDialogFragment();
        // Shown from the parent's child manager, the dialog answers that parent, and the host's
        // record must stay empty.
        dialog.show(parent.getChildFragmentManager(), "regist", confirmArgs());
        idle();
        dialog.getCustomDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals(Arrays.asList("accept regist", "close regist"), parent.calls);
        assertTrue(host.calls.isEmpty());
    }

    @Test
    public void chatInputSendsMessagesAndOneQuestionAtATimeAndCountsDown() {
        ChatInputFragment input = new ChatInputFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, input).commitNow();
        // init runs after the fragment is added, since the views below are looked up on the host.
        input.init();
        EditText edit = (EditText) host.findViewById(R.id.edit_text);
        TextView left = (TextView) host.findViewById(R.id.text_left_count);
        Button send = (Button) host.findViewById(R.id.button_send);
        Button ask = (Button) host.findViewById(R.id.button_question);
        edit.setText("hello");
        // Text alone doesn't enable send; input stays disabled until setInputEnabled(true).
        assertFalse(send.isEnabled());

        input.setInputEnabled(true);
        // The left count is the limit minus the text length: 100 minus 5 for hello gives 95.
        assertEquals("95", left.getText().toString());
        send.performClick();
        // Sending clears the text, so the count returns to the full 100.
        assertEquals("100", left.getText().toString());
        edit.setText("ok?");
        ask.performClick();
        edit.setText("again?");
        // After one question the ask button stays disabled, even with new text, until reset.
        assertFalse(ask.isEnabled());
        input.reset();
        assertTrue(ask.isEnabled());
        edit.setText(new String(new char[101]).replace('\0', 'x'));
        // 101 characters go one past the limit: the count shows -1 and send is disabled.
        assertEquals("-1", left.getText().toString());
        assertFalse(send.isEnabled());
        // Only the sent message and the one question reached the host; the blocked inputs left no
        // record.
        assertEquals(Arrays.asList("message hello", "question ok?"), host.calls);
    }

    @Test
    public void chatLogListsTheProviderRowsAndSendsAMessage() {
        // Twelve own lines, so the newest sits at position 11.
        for (int i = 1; i <= 12; i++) {
            ContentValues values = new ContentValues();
            values.put("datetime", "20240102030405");
            values.put("device_id", "D1");
            values.put("is_own", 1);
            values.put("nickname", "me");
            values.put("log_type", 1);
            values.put("log", "line " + i);
            host.getContentResolver().insert(LogType.CHAT_LOG.uri, values);
        }
        ChatLogDialogFragment chat = new ChatLogDialogFragment();
        // Input is enabled before show, which is why the message button below is shown.
        chat.enableInput();
        chat.show(host.getFragmentManager(), "chat");
        host.getFragmentManager().executePendingTransactions();
        idle();
        Dialog dialog = chat.getDialog();
        ListView list = (ListView) dialog.findViewById(android.R.id.list);
        assertEquals(12, list.getAdapter().getCount());
        // The newest line is in view.
        assertEquals(11, list.getLastVisiblePosition());

        assertTrue(dialog.findViewById(R.id.button_message).isShown());
        // The message button opens the input views that the next lines fill and send.
        dialog.findViewById(R.id.button_message).performClick();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("see you");
        dialog.findViewById(R.id.button_send).performClick();
        assertEquals(Arrays.asList("message see you"), host.calls);
    }

    @Test
    public void performanceDialogStartsFromTheSavedValuesAndReportsTheChosenOnes() {
        AppPreferences prefs = AppPreferences.getInstance(host);
        // Saved values the dialog must start from: auto adjustment 0, codec 3, quality 50,
        // progressive level 1 and scale 50.
        prefs.setRemoteAutoAdjustment(0);
        prefs.setRemoteCodec(3);
        prefs.setRemoteQuality(50);
        prefs.setRemoteProgressiveLv(1);
        prefs.setRemoteScale(50);
        PerformanceDialogFragment config = new PerformanceDialogFragment();
        config.show(host.getFragmentManager(), "config");
        host.getFragmentManager().executePendingTransactions();
        Dialog dialog = config.getDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.check_progressive)).isChecked());
        // The scale label pads the number, so 50 shows with a leading space.
        assertEquals(" 50%", ((TextView) dialog.findViewById(R.id.text_scale)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_config_progressive).getVisibility());

        // Picks codec v5, quality step 6 and scale step 2, which the dialog reports as 5, 70 and
        // 20.
        dialog.findViewById(R.id.radio_codec_v5).performClick();
        ((SeekBar) dialog.findViewById(R.id.seek_quality)).setProgress(6);
        ((SeekBar) dialog.findViewById(R.id.seek_scale)).setProgress(2);
        // The positive button reports all five values in one call, in listener argument order.
        dialog.findViewById(android.R.id.button1).performClick();
        // auto, codec, quality, progressive, scale
        assertEquals(Arrays.asList("0 5 70 1 20"), host.calls);
    }

    @Test
    public void dataUseAlertStoresItsSkipOnlyWhenAccepted() {
        CheckDialogFragment alert = new CheckDialogFragment();
        // No skip is stored yet, so the alert should show.
        assertTrue(alert.shouldShow(host));
        alert.show(host.getFragmentManager(), null);
        host.getFragmentManager().executePendingTransactions();
        // A back key cancels: the listener hears cancelled and no skip is saved.
        alert.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("", AppPreferences.getInstance(host).getDataUserAlertSkip());

        alert = new CheckDialogFragment();
        alert.show(host.getFragmentManager(), null);
        host.getFragmentManager().executePendingTransactions();
        // Accepting saves the current app version as the skip value, after which a new fragment
        // reports it need not show.
        alert.getDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(DeviceInfo.getInstance(host).getAppVersion(), AppPreferences.getInstance(host).getDataUserAlertSkip());
        assertFalse(new CheckDialogFragment().shouldShow(host));
        assertEquals(Arrays.asList("data cancelled", "data accepted"), host.calls);
    }
}
