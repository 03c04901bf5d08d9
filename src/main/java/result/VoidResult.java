package result;

/**
 * 値を返さないコールバックの戻り値
 */
public enum VoidResult {
	INSTANCE
}
