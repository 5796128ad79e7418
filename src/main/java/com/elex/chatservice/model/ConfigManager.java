package com.elex.chatservice.model;

/** Chat display and sending settings that the game hands over. */
public class ConfigManager {
	/**
	 * The settings are mostly static; the instance carries only scaleFontandUI.
	 */
	private static final ConfigManager instance = new ConfigManager();
	/** The game's UI scale; 0 or less means unscaled. */
	public static double scaleRatio = 0;
	/** Least time between two sent messages, in milliseconds. */
	public static long sendInterval = 1000;
	/** Whether chat texts follow the game's UI scale. */
	public boolean scaleFontandUI = false;

	public static ConfigManager getInstance() {
		return instance;
	}
}
