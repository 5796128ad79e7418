package com.talvidor.chatservicev3.Model;

import com.elex.chatservice.model.MsgItem;

/**
 * A chat message as the screens and the voice player use it.
 */
public class CSMessageObject {
    public MsgItem messageOwner;

    /** generateLayout asks for the text layout; the voice player needs none. */
    public CSMessageObject(MsgItem message, boolean generateLayout) {
        messageOwner = message;
    }
}
