package com.elex.chatservice.model;

import com.elex.chatservice.controller.ChatServiceController;

/** Decides whether the chat may translate messages automatically. */
public class TranslateManager {
	private static final TranslateManager instance = new TranslateManager();

	public static TranslateManager getInstance() {
		return instance;
	}

	/** Auto translation is offered when the game turned translation on for this player. */
	public boolean isCanAutoTranslate() {
		// Read at each call, so a change made by the game applies at once.
		return ChatServiceController.autotranslation_on;
	}
}
