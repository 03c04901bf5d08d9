/*
 * Looks up messages by id in messages.json in the data directory, reading and parsing the file
 * again on each call. Matches are returned in the order of the ids given.
 */
package message;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.AppDataStore;

/**
 * アプリのメッセージ（データディレクトリのmessages.json: メッセージID → {"text", "button"}）
 */
public class MessageRepository {

	private final Context context;

	public MessageRepository(Context context) {
		this.context = context;
	}

	/**
	 * idsのメッセージを順に返す（見つからない・ファイルが無い場合はnull）
	 */
	public List<JSONObject> find(List<String> ids) {
		// Read fresh every time, so a file written after startup is seen by the next call.
		File file = new File(AppDataStore.getInstance(context).getDataDirectory() + "messages.json");
		List<JSONObject> found = new ArrayList<>();
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			// The buffer is sized to the file length, and readFully fills it exactly; a missing
			// file throws FileNotFoundException, which leads to null.
			byte[] data = new byte[(int)file.length()];
			in.readFully(data);
			JSONObject messages = new JSONObject(new String(data, "UTF-8"));
			// Ids with no entry, or whose value is not a JSON object, are skipped; a repeated id
			// adds the same message twice.
			for (String id : ids) {
				JSONObject message = messages.optJSONObject(id);
				if (message != null) {
					found.add(message);
				}
			}
		} catch (IOException | JSONException e) {
			// Unreadable or malformed files give null rather than an empty list.
			return null;
		}
		// Empty becomes null, so an ids list like ["c"] against a file holding only "a" and "b"
		// returns null.
		return found.isEmpty() ? null : found;
	}
}
