package net.zallanor.data.model;

/**
 * The server's reply to an upload of sampling results; the SDK reads nothing from it.
 */
public class InitEntity {
}
