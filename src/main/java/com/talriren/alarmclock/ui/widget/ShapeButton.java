/*
 * An AppCompatButton subclass that exposes only the context-only constructor.
 */
package com.talriren.alarmclock.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;

public class ShapeButton extends AppCompatButton {

    public ShapeButton(Context context) {
        super(context);
    }
}
