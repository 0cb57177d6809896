/*
 * A settings-style row built by inflating view_row into itself, with an optional vector icon, a
 * title, a divider and an arrow, each set from RowView attributes. The one- and two-argument
 * constructors chain to the three-argument one, which must inflate before reading attributes
 * because the attributes are applied to the inflated child views.
 */
package com.talriren.alarmclock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xuanad.clock.R;

public class RowView extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private View dividerView;
    private View arrowView;

    public RowView(Context context) {
        this(context, null);
    }

    public RowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAttributes(context, attrs);
    }

    private void initViews(Context context) {
        // Attaching to this root makes the row the parent of the layout's views, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_row, this, true);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        dividerView = findViewById(R.id.divider);
        arrowView = findViewById(R.id.arrow);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RowView);
        int resId = a.getResourceId(R.styleable.RowView_row_icon, 0);
        if (resId != 0) {
            // VectorDrawableCompat lets vector resources load on API levels without native vector
            // drawable support.
            final VectorDrawableCompat drawable = VectorDrawableCompat.create(a.getResources(),
                    resId, null);
            iconView.setImageDrawable(drawable);
        } else { //没有图标则不留空
            iconView.setVisibility(GONE);
            ((LayoutParams) titleView.getLayoutParams()).leftMargin = ((LayoutParams) iconView.getLayoutParams()).leftMargin;
        }

        String title = a.getString(R.styleable.RowView_row_title);
        titleView.setText(title);
        // The divider and arrow both show unless their attribute is set to false.
        boolean showDivider = a.getBoolean(R.styleable.RowView_row_divider, true);
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);
        boolean showArrow = a.getBoolean(R.styleable.RowView_row_arrow, true);
        arrowView.setVisibility(showArrow ? VISIBLE : GONE);

        a.recycle();
    }
}
