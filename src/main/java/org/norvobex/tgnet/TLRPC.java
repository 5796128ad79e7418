/*
 * Declares the serialized record types the chat reads: an error with a code and text, document
 * attributes, documents, and a disabled-feature record. Of these, only TL_disabledFeature has a
 * reader. Its static TLdeserialize checks the constructor number the caller has already read from
 * the stream, and then readParams reads its fields in order from the same SerializedData.
 */
package org.norvobex.tgnet;

import java.util.ArrayList;

/**
 * The serialized types that the chat uses.
 */
public class TLRPC {

    public static class TL_error extends TLObject {
        public int code;
        public String text;
    }

    public static class DocumentAttribute extends TLObject {
        public String alt;
    }

    /** Marks a document as a sticker of the set stickerSetId. */
    public static class TL_documentAttributeSticker extends DocumentAttribute {
        public long stickerSetId;
    }

    public static class Document extends TLObject {
        public long id;
        public ArrayList<DocumentAttribute> attributes = new ArrayList<>();
    }

    /** A feature the server has turned off, with the text shown to the user. */
    public static class TL_disabledFeature extends TLObject {
        public static final int constructor = 0x5dd0a7b2;

        public String feature;
        public String description;

        public static TL_disabledFeature TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            // A different constructor number means the bytes hold another type. With exception
            // false, the caller gets null and nothing more is read from the stream.
            if (TL_disabledFeature.constructor != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_disabledFeature", constructor));
                } else {
                    return null;
                }
            }
            TL_disabledFeature result = new TL_disabledFeature();
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // The order matters: feature comes before description in the stream, and each is a
            // padded, length-prefixed string.
            feature = stream.readString(exception);
            description = stream.readString(exception);
        }
    }
}
