package com.elex.chatservice.view;

/** Marks the game's activity that the chat screens return to. */
public interface ICocos2dxScreenLockListener {
}
