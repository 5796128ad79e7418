package org.norvobex.ui.Components;

/**
 * Holds the delegate type of the chat's message entry.
 */
public class ChatActivityEnterView {

    /** What the entry reports to its screen. */
    public interface ChatActivityEnterViewDelegate {
    }
}
