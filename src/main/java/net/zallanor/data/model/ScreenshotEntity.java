package net.zallanor.data.model;

/**
 * A screenshot file in the list, and whether it is selected.
 */
public class ScreenshotEntity {

    private String path;
    private String name;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
