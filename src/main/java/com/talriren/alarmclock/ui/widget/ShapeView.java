/*
 * A plain View subclass offering only the context-only constructor.
 */
package com.talriren.alarmclock.ui.widget;

import android.content.Context;
import android.view.View;

public class ShapeView extends View {
    public ShapeView(Context context) {
        super(context);
    }
}
