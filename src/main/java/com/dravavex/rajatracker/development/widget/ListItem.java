/*
 * A TextView with the two constructors needed for creation from code and from layout XML, adding
 * no behaviour of its own.
 */
package com.dravavex.rajatracker.development.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One value row of the account screen.
 */
public class ListItem extends TextView {

    public ListItem(Context context) {
        super(context);
    }

    public ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
