/*
 * Mutable holder pairing an id, a numeric type and a secret flag with a TLObject.
 */
package org.norvobex.messenger;

import org.norvobex.tgnet.TLObject;

public class DownloadObject {
    public long id;
    public int type;
    public TLObject object;
    public boolean secret;
}
