/*
 * Base fragment that reads left and right navigation values from its arguments and routes logging
 * and screen actions to a CommonFragmentListener supplied by the host through setListener.
 * reportEvent, log and the message dialog's button handler all call that listener, so it has to be
 * set before they run. showMessagesAsync looks up messages in the application's message repository
 * on a background thread. When something is found, it posts creation of a MessageDialogFragment to
 * the main thread, and each button press in that dialog becomes a ScreenAction passed to
 * listener.onAction. waitForReady blocks the calling thread while it polls a ReadyState flag.
 */
package jp.gartador.kojuro.common.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import jp.gartador.kojuro.R;
import jp.gartador.kojuro.RootActivityImpl;
import jp.gartador.kojuro.omiseapp.OmiseAppApplication;

import message.MessageDialogFragment;

import util.AppDataStore;

import kotlin.Unit;

import ui.ScreenAction;

/**
 * Fragmentに共通のデータを集めた抽象クラス
 */
public abstract class AbstractCommonFragment extends Fragment {

	//データ
	protected int leftNavigation = -1;
	/**
	 * Both navigation values stay -1 when the matching argument is absent.
	 */
	protected int rightNavigation = -1;

	protected String tag;
	protected CommonFragmentListener listener;

	/**
	 * 別スレッドのデータ準備の完了を待ち合わせ
	 */
	public boolean waitForReady(Object readyMsg) {
		// A null argument returns false at once; a non-null argument must be a task.ReadyState.
		final task.ReadyState waitingReady = (task.ReadyState) readyMsg;
		if (waitingReady == null) {
			return false;
		}

		// Polls once a second; after 10 counted sleeps without ready, it posts an error dialog to
		// the main thread and returns false. An interrupted sleep is not counted.
		int timeout = 10; // to avoid for infinit wait
		int c = 0;
		while (!waitingReady.ready) { //busy wait
			try {
				Thread.sleep(1000);
				c++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (c >= timeout) {
				final Handler handler = new Handler(Looper.getMainLooper());
				//UIスレッドでダイアログを表示
				handler.post(new Runnable() {
					@Override
					public void run() {
						RootActivityImpl root_activity = (RootActivityImpl) getActivity();
						if (root_activity != null) {
							root_activity.showAlertDialog(
								root_activity.getResources().getString(R.string.dialog_confirm_title)
								, root_activity.getResources().getString(R.string.dialog_error_mes)
								, root_activity.getResources().getString(R.string.dialog_button_close)
							);
						}
					}
				});
				return false;
			}
		}
		return true;
	}


	public void reportEvent(String entry) {
		// Uses the tag field assigned in onCreate and -1 as the exception argument.
		listener.logEvent(tag, entry, -1);
	}
	public void logMessage(String tag, String message) {
		log(tag, message, -1);
	}
	/**
	 * 親Activityに対するリスナーの登録
	 */
	public void setListener(CommonFragmentListener listener) {
		this.listener = listener;
	}

	public void showMessagesAsync(final FragmentActivity activity, final List<String> messages) {
		// CompletableFuture.runAsync runs the lookup on the common fork-join pool, off the calling
		// thread.
		CompletableFuture.runAsync(() -> showMessageDialog(messages, activity));
	}

	private void showMessageDialog(List messages, FragmentActivity activity) {
		// No dialog is shown when the repository returns null for these messages.
		if (OmiseAppApplication.instance.getMessageRepository().find(messages) == null)
			return;

		//UIスレッドでダイアログを表示
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				MessageDialogFragment messageDialog = new MessageDialogFragment();

				// LifecycleObserver を追加します
				messageDialog.getLifecycle().addObserver(new LifecycleObserver() {
					// Messages are bound on every resume of the dialog, using the value stored
					// under the activity's appKey.
					@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
					void onResume(LifecycleOwner owner){
						RootActivityImpl rootActivity = (RootActivityImpl) getActivity();
						String mainWindowWidth = AppDataStore.getInstance(getActivity()).getValueFor(rootActivity.appKey);
						getActivity().runOnUiThread(() -> messageDialog.bindMessages(getActivity(), rootActivity.appKey, mainWindowWidth, messages));
					}
				});

				messageDialog.onButtonClick = (button, closeCount) -> {
					ScreenAction action = new ScreenAction(activity);
					// The four named screens map to themselves, "close" leaves the action unset,
					// and any other string is treated as a URL opened through a "web" action.
					switch (button) {
						case "news":
							action.set(button, ScreenAction.Navigation.NAVIGATION_NONE);
							break;
						case "stamp":
							action.set(button, ScreenAction.Navigation.NAVIGATION_NONE);
							break;
						case "setting":
							action.set(button, ScreenAction.Navigation.NAVIGATION_NONE);
							break;
						case "coupon":
							action.set(button, ScreenAction.Navigation.NAVIGATION_NONE);
							break;
						case "close":
							break;
						default:
							action.set("web", ScreenAction.Navigation.NAVIGATION_NONE);
							action.url = button;
							break;
					}

					//アクションを起こす
					activity.runOnUiThread(()-> { listener.onAction("", action); });
					//closeCountが正の場合のみアナリティクス送信
					if (closeCount > 0) {
						activity.runOnUiThread(()-> {
							RootActivityImpl rootActivity = (RootActivityImpl) activity;
							if (rootActivity == null)
								return;
							analytics.AnalyticsLogger.INSTANCE.sendMessageEvent(rootActivity, rootActivity.appKey,  AppDataStore.getInstance(rootActivity).getValueFor(rootActivity.appKey), closeCount.toString());
						});
					}
					//ダイアログを閉じる
					messageDialog.dismiss();
					return Unit.INSTANCE;
				};
				messageDialog.show(activity.getSupportFragmentManager(), "message_dialog");
			}
		});
	}

	public void log(String tag, String message, Object exception) {
		listener.log(tag, message, exception);
	}

	public interface CommonFragmentListener {
		void onAction(String message, ScreenAction action);

		void logEvent(String tag, String entry, Object exception);

		void log(String tag, String message, Object exception);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned here, so reportEvent calls made before onCreate see no tag.
		tag = "AbstractCommonFragment";

		Bundle args = getArguments();
		// Without arguments, both navigation values stay at -1.
		if (args == null) {
			return;
		}
		if (args.containsKey("LEFT_NAVIGATION")) {
			leftNavigation = args.getInt("LEFT_NAVIGATION");
		}
		if (args.containsKey("RIGHT_NAVIGATION")) {
			rightNavigation = args.getInt("RIGHT_NAVIGATION");
		}
	}
}
