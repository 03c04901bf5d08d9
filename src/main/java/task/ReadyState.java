/*
 * A flag set on one thread and polled on another; volatile makes the write visible to the reader.
 */
package task;

/**
 * 別スレッドのデータ準備の完了フラグ
 */
public class ReadyState {
	public volatile boolean ready;
}
