package net.zallanor.data.model;

import java.util.List;

/**
 * The screenshots of one day (yyyy-MM-dd); groups sort newest day first.
 */
public class ScreenshotGroupEntity implements Comparable<ScreenshotGroupEntity> {

    private final String date;
    private final List<ScreenshotEntity> screenshots;

    public ScreenshotGroupEntity(String date, List<ScreenshotEntity> screenshots) {
        this.date = date;
        this.screenshots = screenshots;
    }

    public String getDate() {
        return date;
    }

    public List<ScreenshotEntity> getScreenshots() {
        return screenshots;
    }

    @Override
    public int compareTo(ScreenshotGroupEntity other) {
        return other.date.compareTo(date);
    }
}
