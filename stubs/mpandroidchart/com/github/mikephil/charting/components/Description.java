// Stand-in for MPAndroidChart's Description: only the enabled flag the app switches off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
