package net.zallanor.base.net.callback;

/**
 * The answer to a file upload.
 */
public abstract class UploadCallback<T> extends ReqCallback<T> {
}
