package com.elex.chatservice.model;

import com.elex.chatservice.controller.JniController;

import java.util.concurrent.ConcurrentHashMap;

/** Texts of the game's language files, fetched from the game by key and kept once known. */
public class LanguageManager {
	private static final ConcurrentHashMap<String, String> texts = new ConcurrentHashMap<>();

	/**
	 * The text for a key with "{0}", "{1}"... replaced by the parameters in order; the key itself
	 * when the game has no text for it.
	 */
	public static String getLangByKey(String key, String... params) {
		String text = texts.get(key);
		if (text == null) {
			Object answer = JniController.getInstance().excuteJNIMethod("getLanguageByKey", new Object[] {key});
			// A missing or empty answer keeps the key itself, so the game is asked only once per
			// key.
			text = answer instanceof String && !((String) answer).isEmpty() ? (String) answer : key;
			texts.put(key, text);
		}
		for (int i = 0; i < params.length; i++) {
			// E.g. "{0} joined {1}" with "A" and "B" gives "A joined B"; extra parameters are
			// ignored and markers without one stay.
			text = text.replace("{" + i + "}", params[i]);
		}
		return text;
	}
}
