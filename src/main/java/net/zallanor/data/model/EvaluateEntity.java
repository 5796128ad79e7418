/*
 * Plain holder for a single string content value, set and read through its getter and setter.
 */
package net.zallanor.data.model;

public class EvaluateEntity {

    private String stringContent;

    public String getStringContent() {
        return stringContent;
    }

    public void setStringContent(String stringContent) {
        this.stringContent = stringContent;
    }
}
