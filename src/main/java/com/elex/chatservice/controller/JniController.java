package com.elex.chatservice.controller;

import org.dalvaria.engine.GameEngine;

/** Calls into the game by method name. */
public class JniController {
	private static final JniController instance = new JniController();

	public static JniController getInstance() {
		return instance;
	}

	public void excuteJNIVoidMethod(String methodName, Object[] params) {
		// The answer is dropped, and the call is the same as excuteJNIMethod.
		GameEngine.callGame(methodName, params);
	}

	/** The game's answer, null when it has none. */
	public Object excuteJNIMethod(String methodName, Object[] params) {
		return GameEngine.callGame(methodName, params);
	}
}
