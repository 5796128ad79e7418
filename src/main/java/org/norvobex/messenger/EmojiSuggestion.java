/*
 * Public-field pair of an emoji string and its label, both set by the constructor.
 */
package org.norvobex.messenger;

public class EmojiSuggestion {
    public EmojiSuggestion(String e, String l) {
        emoji = e;
        label = l;
    }

    public String emoji;
    public String label;
}
