/*
 * Numeric edit field that appends one extra InputFilter to the filters the base class already
 * holds, so existing ones such as length limits keep working. The added filter rejects any edit
 * that would leave more than DECIMAL_DIGITS characters after the first decimal point.
 */
package com.renbeza.employe.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 数字输入框：小数点后最多两位
 */
public class MyEditText extends AppCompatEditText {

    private static final int DECIMAL_DIGITS = 2;

    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Copies the current filters into an array one slot longer, so the new filter runs after
        // them instead of replacing them.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would be after the edit and rejects it when it has more
                // than two digits after the point, e.g. "12.345".
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                if (dot >= 0 && result.length() - dot - 1 > DECIMAL_DIGITS) {
                    // Returning the replaced part of dest cancels the edit. For example, typing 5
                    // at the end of "1.23" keeps "1.23"; returning null accepts the source as
                    // typed.
                    return dest.subSequence(dstart, dend);
                }
                return null;
            }
        };
        setFilters(filters);
    }
}
