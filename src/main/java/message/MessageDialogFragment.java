/*
 * Dialog that shows a list of messages one at a time. bindMessages loads the messages for the
 * given ids, sizes the window and wires the buttons, so it must run after the dialog and its view
 * exist. The close button steps through the list and reports "close" after the last message. The
 * message button reports that message's button target. Both report through onButtonClick, which
 * must be set before any click. closeCount serves as both the index of the shown message and the
 * number of closes.
 */
package message;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;

import java.util.List;

import jp.gartador.kojuro.R;
import jp.gartador.kojuro.omiseapp.OmiseAppApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * メッセージを一件ずつ表示するダイアログ
 */
public class MessageDialogFragment extends DialogFragment {

	/**
	 * Receives the target ("close" or a message's button value) and the current closeCount.
	 */
	public Function2<String, Integer, Unit> onButtonClick;
	private List<JSONObject> messages;
	private int closeCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message_dialog, container, false);
	}

	/**
	 * メッセージを最初から表示（幅はmainWindowWidthまで）
	 */
	public void bindMessages(Activity activity, String appKey, String mainWindowWidth, List<String> ids) {
		// The ids must resolve to at least one message; find returns null when none match.
		messages = OmiseAppApplication.instance.getMessageRepository().find(ids);
		// Reset so that binding again starts from the first message.
		closeCount = 0;
		// The width is a pixel count held as a decimal string; a non-numeric value throws
		// NumberFormatException. getDialog is non-null only once the dialog has been created.
		getDialog().getWindow().setLayout(Integer.parseInt(mainWindowWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
		//閉じるで次のメッセージへ、最後なら"close"
		getView().findViewById(R.id.message_close).setOnClickListener(v -> {
			// With two messages, the first close makes closeCount 1 and shows the second; the
			// second close makes it 2 and reports ("close", 2).
			closeCount++;
			if (closeCount < messages.size()) {
				showMessage();
			} else {
				onButtonClick.invoke("close", closeCount);
			}
		});
		showMessage();
	}

	private void showMessage() {
		JSONObject message = messages.get(closeCount);
		// The null fallback makes a message without a "button" key hide the button.
		String target = message.optString("button", null);
		((TextView)getView().findViewById(R.id.message_text)).setText(message.optString("text"));
		Button button = getView().findViewById(R.id.message_button);
		button.setText(target);
		button.setVisibility(target == null ? View.GONE : View.VISIBLE);
		// closeCount is read when the button is clicked, which is the index of the message shown
		// then.
		button.setOnClickListener(v -> onButtonClick.invoke(target, closeCount));
	}
}
