package org.norvobex.messenger.query;

import org.norvobex.tgnet.TLRPC;

/**
 * Sticker sets of the chat. The chat server keeps no sticker sets, so the checks find nothing to
 * load; a sticker's set is read from its document.
 */
public class StickersQuery {

    /**
     * Empty, because there are no sticker sets to fetch.
     */
    public static void checkStickers(int type) {
    }

    public static void checkFeaturedStickers() {
    }

    /** The set id of a sticker document, or -1 when the document is no sticker. */
    public static long getStickerSetId(TLRPC.Document document) {
        // The first sticker attribute wins. The document must not be null. An empty attribute list
        // gives -1.
        for (TLRPC.DocumentAttribute attribute : document.attributes) {
            if (attribute instanceof TLRPC.TL_documentAttributeSticker) {
                return ((TLRPC.TL_documentAttributeSticker) attribute).stickerSetId;
            }
        }
        return -1;
    }
}
