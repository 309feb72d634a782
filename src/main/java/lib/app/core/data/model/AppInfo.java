/*
 * A mutable holder for one installed app in a selectable list; each setter stores its value as
 * given and each getter returns the stored value, with no checks or conversion.
 */
package lib.app.core.data.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the cleaner lists it.
 */
public class AppInfo {

    private String name;
    private String packageName;
    /**
     * The sizes and lastUpdateTime are plain longs whose units this class does not fix; they start
     * at 0.
     */
    private long appSize;
    private long dataSize;
    /**
     * icon stays null until setIcon is called.
     */
    private Drawable icon;
    private long lastUpdateTime;
    /**
     * selected starts false and changes only through setSelected, so a new item starts unticked.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
