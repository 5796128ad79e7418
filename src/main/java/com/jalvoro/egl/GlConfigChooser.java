/*
 * Forwards the caller's depth-buffer flag and a fixed client version of 2 to the
 * DefaultConfigChooser constructor.
 */
package com.jalvoro.egl;

public class GlConfigChooser extends DefaultConfigChooser
{
    private static final int EGL_CONTEXT_CLIENT_VERSION = 2;

    public GlConfigChooser(boolean withDepthBuffer)
    {
        super(withDepthBuffer, EGL_CONTEXT_CLIENT_VERSION);
    }
}
