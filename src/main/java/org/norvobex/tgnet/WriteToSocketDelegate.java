/*
 * Callback with one no-argument run method, so it can be written as a lambda or anonymous class.
 */
package org.norvobex.tgnet;

public interface WriteToSocketDelegate {
    public void run();
}
