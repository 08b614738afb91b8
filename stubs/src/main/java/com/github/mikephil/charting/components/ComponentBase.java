// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * What every part of a chart around the data has: whether it shows, and its text colour.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
