package net.zallanor.config;

/**
 * One measured text view whose text overflowed its designed size: the host fills it and hands it
 * to OverflowDBController.storeOverflowInfo.
 */
public class CheckOverflowConfig {

    private String pageId;
    private String stringId;
    private String stringRealContent;
    private int designWidth;
    private int designHeight;
    private int measuredWidth;
    private int measuredHeight;
    private String fontFamily;
    private float fontSize;
    private float lineSpacing;
    private int textAlign;
    private boolean bold;
    private boolean italic;
    private boolean multipleLine;

    public CheckOverflowConfig(String pageId, String stringId, String stringRealContent) {
        this.pageId = pageId;
        this.stringId = stringId;
        this.stringRealContent = stringRealContent;
    }

    public CheckOverflowConfig setSizes(int designWidth, int designHeight, int measuredWidth, int measuredHeight) {
        this.designWidth = designWidth;
        this.designHeight = designHeight;
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
        return this;
    }

    public CheckOverflowConfig setFont(String fontFamily, float fontSize, float lineSpacing, int textAlign,
                                       boolean bold, boolean italic, boolean multipleLine) {
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.lineSpacing = lineSpacing;
        this.textAlign = textAlign;
        this.bold = bold;
        this.italic = italic;
        this.multipleLine = multipleLine;
        return this;
    }

    public String getPageId() {
        return pageId;
    }

    public String getStringId() {
        return stringId;
    }

    public String getStringRealContent() {
        return stringRealContent;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isMultipleLine() {
        return multipleLine;
    }
}
