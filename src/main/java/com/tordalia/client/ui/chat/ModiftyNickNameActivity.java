/*
 * Lets the user edit the nickname on a Card passed in the extras and returns the edited card as
 * the result. A missing card becomes a new blank Card, so a result always carries one.
 */
package com.tordalia.client.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.iqprovider.Card;

/**
 * Edits one's own nickname. Takes Bundle "card" (Card); after saving, returns the edited card as "card".
 */
public class ModiftyNickNameActivity extends BaseActivtiy {

	public static final String EXTRA_CARD = "card";
	public static final String EXTRA_MODIFTY = "modifty";

	private Card mCard;
	private EditText vNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_modify_nickname);
		setLeftBack();
		setTitles(R.string.chat_modify_nickname);

		Bundle extras = getIntent().getExtras();
		// Null extras are checked first, so getSerializable is only called on a real bundle.
		mCard = extras == null ? null : (Card) extras.getSerializable(EXTRA_CARD);
		if (mCard == null) {
			mCard = new Card();
		}
		vNickName = (EditText) findViewById(R.id.chat_nickname_edit);
		vNickName.setText(mCard.getNickName());

		findViewById(R.id.chat_nickname_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String nick = vNickName.getText().toString().trim();
		// An empty or whitespace-only nickname shows a toast, and the screen stays open with no
		// result set.
		if (nick.length() == 0) {
			Toast.makeText(this, R.string.chat_nickname_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The same Card object read from the extras is changed and returned under "card" with
		// RESULT_OK.
		mCard.setNickName(nick);
		Intent data = new Intent();
		data.putExtra(EXTRA_CARD, mCard);
		setResult(RESULT_OK, data);
		finish();
	}
}
