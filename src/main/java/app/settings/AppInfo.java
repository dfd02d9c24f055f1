package app.settings;

import android.graphics.drawable.Drawable;

/**
 * This class represents an application and caches its label and package name.
 */
public class AppInfo implements Comparable {
    private Drawable icon;
    private String   label;
    private String   packageName;

    @Override public int compareTo(Object app) {
        // Orders by package name hash, highest first; equal hashes compare as 0.
        return Integer.compare(((AppInfo)app).getPackageName().hashCode(), packageName.hashCode());
    }

    @Override
    public boolean equals(Object app) {
        return app instanceof AppInfo && ((AppInfo)app).getPackageName().equals(packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
