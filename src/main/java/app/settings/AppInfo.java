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
        // Never returns 0, even for equal names, so sorting compares only hash order, with ties
        // broken arbitrarily.
        return (((AppInfo)app).getPackageName().hashCode() > packageName.hashCode() ? 1 : -1);
    }

    @Override
    public boolean equals(Object app) {
        // Casts without a type check, so a non-AppInfo argument throws ClassCastException.
        // hashCode is not overridden to match.
        return ((AppInfo)app).getPackageName().equals(packageName);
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
