package com.bradetro.util;

import android.graphics.Typeface;
import android.widget.TextView;

public abstract class ViewUtils {
    /**
     * Gives the input fields one plain text style: monospaced, as JSON is read.
     */
    public static void applyStyle(TextView view) {
        view.setTypeface(Typeface.MONOSPACE);
    }
}
