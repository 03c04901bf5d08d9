/*
 * Records message events as one info line each in Logcat under the tag AnalyticsLogger, reached
 * through the single enum instance INSTANCE.
 */
package analytics;

import android.content.Context;
import android.util.Log;

/**
 * アナリティクスの代わり: 届く解析サービスが無いので、イベントをLogcatに記録する
 */
public enum AnalyticsLogger {
	INSTANCE;

	public void sendMessageEvent(Context context, String appKey, String value, String closeCount) {
		Log.i("AnalyticsLogger", "message appKey=" + appKey + " value=" + value + " closeCount=" + closeCount);
	}
}
