package com.valravan.listener.event;

/**
 * Video events of an interaction ad; the interaction plug-ins only hold it.
 */
public interface InterActVideoEventListener {
}
