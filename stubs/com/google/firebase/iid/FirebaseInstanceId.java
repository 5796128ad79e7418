package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (Firebase is not served here): the registration token of this
 * install, made once per process.
 */
public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();
	private final String token = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	/**
	 * Never null here, unlike Firebase, whose getToken gives null until a token has been made.
	 */
	public String getToken() {
		return token;
	}
}
