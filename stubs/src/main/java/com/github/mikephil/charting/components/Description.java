// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description. No caller gives it a text, so there is nothing to draw.
 */
public class Description extends ComponentBase {
}
