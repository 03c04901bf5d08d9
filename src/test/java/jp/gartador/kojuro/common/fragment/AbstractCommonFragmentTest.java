/*
 * Robolectric tests of the behaviour CommonFragment inherits, run inside a freshly launched
 * RootActivityImpl. They cover the asynchronous message lookup and dialog, routing of message
 * buttons to pages and to the browser, and close counts reaching AnalyticsLogger. They also cover
 * waitForReady with its timeout alert, log forwarding to the listener, and navigation extras read
 * at launch.
 */
package jp.gartador.kojuro.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import jp.gartador.kojuro.R;
import jp.gartador.kojuro.RootActivityImpl;
import message.MessageDialogFragment;
import task.ReadyState;
import util.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class AbstractCommonFragmentTest {

	/**
	 * Field initializers run for each test instance, so every test starts with a new activity and
	 * its "common" fragment.
	 */
	RootActivityImpl activity = RootActivityImplTest.launch().get();
	CommonFragment common = (CommonFragment)activity.getSupportFragmentManager().findFragmentByTag("common");

	void writeMessages() throws IOException {
		// Message "a" has a page name as its button target, and message "b" has a URL.
		String json = "{\"a\": {\"text\": \"A\", \"button\": \"coupon\"}, \"b\": {\"text\": \"B\", \"button\": \"https://example.com/b\"}}";
		Files.write(new File(AppDataStore.getInstance(activity).getDataDirectory() + "messages.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	/** 非同期の検索を待ち、表示されたダイアログを返す（無ければnull） */
	MessageDialogFragment show(String... ids) throws InterruptedException {
		// The lookup finishes off the main thread. The loop polls up to 20 times with a 50 ms
		// sleep, about one second, and idles the main looper so posted work runs. It returns the
		// dialog tagged "message_dialog", or null if none appears.
		common.showMessagesAsync(activity, Arrays.asList(ids));
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			MessageDialogFragment dialog = (MessageDialogFragment)activity.getSupportFragmentManager().findFragmentByTag("message_dialog");
			if (dialog != null) {
				return dialog;
			}
		}
		return null;
	}

	static String text(MessageDialogFragment dialog) {
		return ((TextView)dialog.getView().findViewById(R.id.message_text)).getText().toString();
	}

	/**
	 * Idling after the click lets posted fragment transactions and dialog dismissal finish before
	 * the assertions.
	 */
	static void click(MessageDialogFragment dialog, int id) {
		dialog.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messageButtonsActAndCloseTheDialog() throws Exception {
		writeMessages();
		MessageDialogFragment dialog = show("a", "b");
		assertEquals("A", text(dialog));
		// The button target of "a" is "coupon", so the dialog is removed and page_container then
		// holds a page built from coupon.png.
		click(dialog, R.id.message_button);
		assertFalse(dialog.isAdded());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.page_container).getArguments().getString("filename").endsWith("/coupon.png"));

		// A new dialog for "b" alone; its URL target should start an ACTION_VIEW activity with
		// that URL.
		click(show("b"), R.id.message_button);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/b", intent.getDataString());
	}

	@Test
	public void closingEveryMessageSendsAnalyticsEvent() throws Exception {
		writeMessages();
		MessageDialogFragment dialog = show("a", "b");
		// The first close sets closeCount to 1 and shows B. The second close sets it to 2, ends
		// the dialog, and the logged event ends in closeCount=2.
		click(dialog, R.id.message_close);
		assertEquals("B", text(dialog));
		click(dialog, R.id.message_close);
		assertFalse(dialog.isAdded());
		assertTrue(ShadowLog.getLogsForTag("AnalyticsLogger").get(0).msg.endsWith("closeCount=2"));
	}

	@Test
	public void noFileOrUnknownIdsShowNoDialog() throws Exception {
		// No messages.json exists yet, so the lookup yields nothing and show returns null after
		// its full wait.
		assertNull(show("a"));
		writeMessages();
		// The file now exists but has no "c" entry, so the outcome is the same.
		assertNull(show("c"));
	}

	@Test
	public void waitForReadyIsTrueOnceReadyAndFalseForNull() {
		ReadyState state = new ReadyState();
		// Another thread sets the flag; waitForReady should see it and return true, while a null
		// state returns false.
		new Thread(() -> state.ready = true).start();
		assertTrue(common.waitForReady(state));
		assertFalse(common.waitForReady(null));
	}

	@Test
	public void waitForReadyTimesOutWithErrorAlert() {
		// The flag is never set, so the wait times out with false and posts an alert; idling the
		// looper lets that alert appear.
		assertFalse(common.waitForReady(new ReadyState()));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_confirm_title), shadowOf(alert).getTitle());
		assertEquals(activity.getString(R.string.dialog_error_mes), shadowOf(alert).getMessage());
		assertEquals(activity.getString(R.string.dialog_button_close), alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void reportEventAndLogMessageReachListener() {
		// Neither call passes an exception, so both arrive as info lines: the event under the
		// AbstractCommonFragment tag and the message under its own tag.
		common.reportEvent("opened");
		common.logMessage("Tag", "hello");
		assertEquals("opened", ShadowLog.getLogsForTag("AbstractCommonFragment").get(0).msg);
		assertEquals("hello", ShadowLog.getLogsForTag("Tag").get(0).msg);
	}

	@Test
	public void navigationArgumentsGivenAtLaunchAreRead() {
		// The launcher intent has no LEFT_NAVIGATION extra, so the default of -1 applies.
		assertEquals(-1, common.leftNavigation);

		// The extra reaches the fragment through the launch intent's extras, while
		// rightNavigation, given no extra, stays -1.
		activity = Robolectric.buildActivity(RootActivityImpl.class, RootActivityImplTest.launcherIntent().putExtra("LEFT_NAVIGATION", 2)).setup().get();
		common = (CommonFragment)activity.getSupportFragmentManager().findFragmentByTag("common");
		assertEquals(2, common.leftNavigation);
		assertEquals(-1, common.rightNavigation);
	}
}
