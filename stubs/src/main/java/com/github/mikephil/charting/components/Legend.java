// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * When enabled, the chart names each labelled data set in its colour above the data.
 */
public class Legend extends ComponentBase {
}
