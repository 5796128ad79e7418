package com.elex.chatservice.view;

import androidx.fragment.app.Fragment;

/** The game's activity when it can hold the chat screen itself. */
public interface ICocos2dxChatListener {
	/** Shows the chat's fragment inside the game's activity. */
	void onCreateChatView(Fragment fragment);

	/** Hides the chat shown inside the game's activity. */
	void hideChatView();
}
