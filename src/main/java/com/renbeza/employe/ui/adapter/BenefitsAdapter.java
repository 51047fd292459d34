/*
 * Supplies a three-page ViewPager shown inside a Dialog. Each page inflates a shared frame and
 * adds one layout from layoutIds to its ll_pager container. Page 0 is a calculator: calculate()
 * turns the entered visit count into one-, two- and three-year figures, and its button shakes in a
 * loop until the first result is shown. Page 2 has a button that dismisses the dialog passed to
 * the constructor, and page 1 gets no listeners.
 */
package com.renbeza.employe.ui.adapter;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.renbeza.employe.R;
import com.renbeza.employe.widget.BaseHelper;

public class BenefitsAdapter extends PagerAdapter {
    private Context context;
    private Dialog dialog;
    private LayoutInflater layoutInflater;
    /**
     * Page order follows this array, and its length is the page count.
     */
    private int[] layoutIds = new int[]{R.layout.item_benefits_view_pager_one,
            R.layout.item_benefits_view_pager_two,
            R.layout.item_benefits_view_pager_three};

    public BenefitsAdapter(Context context, Dialog dialog) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.item_benefits_view_pager, container, false);
        LinearLayout viewsContent = view.findViewById(R.id.ll_pager);
        View contentView = layoutInflater.inflate(layoutIds[position], container, false);
        viewsContent.addView(contentView);
        container.addView(view);
        if (position == 0) {
            Button btCalculationBenefits = viewsContent.findViewById(R.id.bt_calculation_benefits);
            LinearLayout llNumResult = viewsContent.findViewById(R.id.ll_num_result);
            EditText etNumVisit = viewsContent.findViewById(R.id.et_num_visit);
            TextView tvOneYear = viewsContent.findViewById(R.id.tv_one_year);
            TextView tvTwoYear = viewsContent.findViewById(R.id.tv_two_year);
            TextView tvThreeYear = viewsContent.findViewById(R.id.tv_three_year);
            // Shakes the button 20 pixels right and then left of its rest position, one full cycle
            // per second, repeating forever.
            ObjectAnimator animator = ObjectAnimator.ofFloat(btCalculationBenefits, "translationX", 0, 20, 0, -20, 0);
            animator.setDuration(1000);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            // Cancelling on detach stops the endless animation while the page is off the window. A
            // cancelled animator reports that it has not started, so it restarts when the view is
            // attached again.
            btCalculationBenefits.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!animator.isStarted()) {
                        animator.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    animator.cancel();
                }
            });
            btCalculationBenefits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the first calculation with non-empty input, the results replace the
                    // button. Empty input only shows a toast.
                    if (!TextUtils.isEmpty(etNumVisit.getText().toString().trim())) {
                        calculate(tvOneYear, tvTwoYear, tvThreeYear, etNumVisit);
                        llNumResult.setVisibility(View.VISIBLE);
                        btCalculationBenefits.setVisibility(View.GONE);
                    } else {
                        BaseHelper.showToast(context, "请输入上门数量");
                    }
                }
            });
            etNumVisit.addTextChangedListener(new TextWatcher() {//输入监听
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Results are recomputed on every edit, even before the button has revealed
                    // them. Clearing the field shows the toast again each time.
                    if (!TextUtils.isEmpty(etNumVisit.getText().toString().trim())) {
                        calculate(tvOneYear, tvTwoYear, tvThreeYear, etNumVisit);
                    } else {
                        BaseHelper.showToast(context, "请输入上门数量");
                    }
                }
            });
        }
        if (position == 2) {
            Button btCloseBenefits = viewsContent.findViewById(R.id.btn_close_benefits);
            btCloseBenefits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the frame view that instantiateItem added to the container.
        container.removeView((View) object);
    }

    /**
     * 利润计算
     */
    private void calculate(TextView tvOneYear, TextView tvTwoYear, TextView tvThreeYear, EditText etNumVisit) {
        // Each visit contributes 2.2 × 0.7 × 100 × 0.2 = 30.8 in double arithmetic, and the (int)
        // casts drop any fraction. The two- and three-year figures multiply basePrice before
        // casting, rather than doubling or tripling the one-year integer. The text must parse as
        // an int, or parseInt throws NumberFormatException.
        double basePrice = Integer.parseInt(etNumVisit.getText().toString().trim()) * 2.2 * 0.7 * 100 * 0.2;
        tvOneYear.setText(String.valueOf((int) basePrice));
        tvTwoYear.setText(String.valueOf((int) (basePrice * 2)));
        tvThreeYear.setText(String.valueOf((int) (basePrice * 3)));
    }
}
