/*
 * Attaches itself as a TextWatcher to an existing EditText and corrects the text after each
 * change. Unit type "i" strips a decimal point and everything after it. Other types put 0 before a
 * leading point and cut the text to DECIMAL_DIGITS decimals. When max is positive, a larger value
 * is replaced by max and a toast is shown. Each correction edits the Editable and returns, which
 * runs afterTextChanged again on the corrected text, so the listener hears only the final accepted
 * value. setMax and setUnitType apply from the next change.
 */
package com.renbeza.employe.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.renbeza.employe.ui.Listener.OnEditChangeListener;

/**
 * 数量输入框辅助：按单位类型限制输入（"i" 只能输入整数，其它最多两位小数），
 * 不超过最大值（max 大于 0 时），内容变化后通过 OnEditChangeListener 回传
 */
public class MyNumberEditText implements TextWatcher {

    private static final int DECIMAL_DIGITS = 2;

    private final Context context;
    private final EditText editText;
    private String unitType;
    private double max;
    private OnEditChangeListener listener;

    public MyNumberEditText(Context context, EditText editText, String unitType, double max) {
        this.context = context;
        this.editText = editText;
        this.unitType = unitType;
        this.max = max;
        editText.addTextChangedListener(this);
    }

    public void setListener(OnEditChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String temp = s.toString().trim();
        int posDot = temp.indexOf(".");
        if (posDot >= 0) {
            if ("i".equals(unitType)) {
                // Integer units take no decimal point: "2." becomes "2".
                s.delete(posDot, s.length());
                return;
            }
            // ".5" becomes "0.5"; the rerun then checks the decimals.
            if (posDot == 0) {
                s.insert(0, "0");
                return;
            }
            // Keeps the point plus two digits. For example, "1.234" has 3 digits, more than 2, so
            // deleting from index 4 leaves "1.23".
            if (temp.length() - posDot - 1 > DECIMAL_DIGITS) {
                s.delete(posDot + DECIMAL_DIGITS + 1, s.length());
                return;
            }
        }

        double value;
        try {
            value = temp.length() == 0 ? 0 : Double.parseDouble(temp);
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "-" alone, is left as typed and is not reported.
            return;
        }
        // A value above the maximum is replaced by the maximum, which runs this watcher again.
        if (max > 0 && value > max) {
            // Whole maxima are shown without ".0": a max of 99.0 gives "99". A max of 99.5 gives
            // "99.5" for non-"i" types and "99" for "i".
            String maxText = "i".equals(unitType) || max == Math.floor(max) ? String.valueOf((long) max) : String.valueOf(max);
            BaseHelper.showToast(context, "最多" + maxText);
            s.replace(0, s.length(), maxText);
            return;
        }
        if (listener != null) {
            // Empty text is reported as "0", matching the value 0 used in the max check.
            listener.dataChanged(temp.length() == 0 ? "0" : temp);
        }
    }
}
