package net.zallanor.data.model;

/**
 * A stored screenshot: its page, the codes shown on that page (a JSON array) and when it was taken.
 */
public class ScreenshotDBEntity {

    private final String pageId;
    private final String relatedCodes;
    private final long createTime;
    private final int screenshotMode;

    public ScreenshotDBEntity(String pageId, String relatedCodes, long createTime, int screenshotMode) {
        this.pageId = pageId;
        this.relatedCodes = relatedCodes;
        this.createTime = createTime;
        this.screenshotMode = screenshotMode;
    }

    public String getPageId() {
        return pageId;
    }

    public String getRelatedCodes() {
        return relatedCodes;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getScreenshotMode() {
        return screenshotMode;
    }
}
