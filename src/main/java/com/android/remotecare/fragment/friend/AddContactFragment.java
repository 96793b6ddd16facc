/*
 * Shows the user's own receipt number and a text field, and passes a typed account to an
 * AddContactListener when the add button is pressed. The listener is found in onAttach, the
 * activity is cached in onCreate for the empty-input toast, and onCreateView wires the button to
 * onClick, so those lifecycle steps must run before a click can be handled.
 */
package com.android.remotecare.fragment.friend;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.remotecare.qiku.R;
import jp.co.telvezo.optialib.config.AppPreferences;

public class AddContactFragment extends Fragment
    implements android.view.View.OnClickListener
{

    public AddContactFragment()
    {
        listener = null;
    }

    /**
     * The parent fragment is preferred over the host activity as the listener; if neither
     * implements AddContactListener, attaching fails with ClassCastException.
     */
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if(getParentFragment() instanceof AddContactListener)
        {
            listener = (AddContactListener)getParentFragment();
            return;
        }
        if(activity instanceof AddContactListener)
        {
            listener = (AddContactListener)activity;
            return;
        } else
        {
            throw new ClassCastException("listener failed");
        }
    }

    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.button_add_contact: 
            String account = contactInput.getText().toString();
            // Empty text is rejected with a toast and no callback is made; whitespace-only text is
            // not empty, so it is passed on.
            if(!account.isEmpty())
            {
                listener.onContactAdded(2, account);
                return;
            } else
            {
                Toast.makeText(activity, R.string.account_not_null_tip, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        activity = getActivity();
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        super.onCreateView(layoutinflater, viewgroup, bundle);
        View view = layoutinflater.inflate(R.layout.fragment_add_contact_id, viewgroup, false);
        TextView receiptNumberText = (TextView)view.findViewById(R.id.text_my_receipt_number);
        Button button = (Button)view.findViewById(R.id.button_add_contact);
        // The receipt number is read from AppPreferences each time the view is created.
        receiptNumberText.setText(AppPreferences.getInstance(getActivity()).getMyReceiptNumber());
        contactInput = (EditText)view.findViewById(R.id.edit_text);
        button.setOnClickListener(this);
        return view;
    }

    protected Activity activity;
    protected EditText contactInput;
    protected AddContactListener listener;
}
