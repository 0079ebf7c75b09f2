/*
 * Dialog with a user field and an alias field that sends a friend request through
 * XMPPRosterServiceAdapter. The OK button is enabled only while the user field holds an acceptable
 * address. onCreate sets its first state, and afterTextChanged rechecks it on every edit. onClick
 * validates once more before passing the jid, the trimmed alias and an empty verification message
 * to addRosterItem.
 */
package com.tordalia.client.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.exceptions.ChatXMPPAdressMalformedException;
import com.tordalia.client.util.XMPPHelper;

/**
 * Adds a friend by user name (or full jid), optionally with a note name.
 */
public class AddRosterItemDialog extends AlertDialog implements DialogInterface.OnClickListener, TextWatcher {

	private final XMPPRosterServiceAdapter mServiceAdapter;
	private EditText userInputField;
	private EditText aliasInputField;
	/**
	 * Stays null until onCreate, because AlertDialog buttons exist only after the dialog is
	 * created.
	 */
	private Button okButton;

	public AddRosterItemDialog(Context context, XMPPRosterServiceAdapter serviceAdapter) {
		super(context);
		mServiceAdapter = serviceAdapter;

		setTitle(R.string.chat_add_roster);
		View group = LayoutInflater.from(context).inflate(R.layout.chat_add_roster_dialog, null);
		setView(group);
		userInputField = (EditText) group.findViewById(R.id.chat_add_roster_user);
		aliasInputField = (EditText) group.findViewById(R.id.chat_add_roster_alias);
		// The watcher is attached in the constructor and can fire before onCreate, which is why
		// afterTextChanged checks okButton for null.
		userInputField.addTextChangedListener(this);

		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
		// A null listener means Cancel only dismisses the dialog.
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getButton returns a button only after super.onCreate has built the dialog's views.
		okButton = getButton(BUTTON_POSITIVE);
		okButton.setEnabled(isValid(userInputField.getText().toString()));
	}

	/** Turns the entered user name into a jid */
	private static String toJid(String input) {
		String s = input.trim();
		// Input without '@' gets XMPPHelper.jabberServerFix appended; input containing '@' is used
		// as typed, after trimming.
		return s.contains("@") ? s : s + XMPPHelper.jabberServerFix;
	}

	private static boolean isValid(String input) {
		// Whitespace-only input is rejected before any jid check.
		if (input.trim().length() == 0) {
			return false;
		}
		try {
			// verifyJabberID signals a bad address only by throwing, so reaching the next line
			// means the jid was accepted.
			XMPPHelper.verifyJabberID(toJid(input));
			return true;
		} catch (ChatXMPPAdressMalformedException e) {
			return false;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String input = userInputField.getText().toString();
		// Validity is checked again at click time, which repeats the text-watcher check the button
		// state relies on.
		if (!isValid(input)) {
			Toast.makeText(getContext(), R.string.chat_jid_malformed, Toast.LENGTH_SHORT).show();
			return;
		}
		// The service turns an empty alias and the empty verification message into null before
		// sending them to the server.
		mServiceAdapter.addRosterItem(toJid(input), aliasInputField.getText().toString().trim(), "");
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (okButton != null) {
			okButton.setEnabled(isValid(s.toString()));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
