/*
 * Displays one mixed list in a RecyclerView: section titles (TAB), empty placeholders (EMPTY),
 * fitting applications, used fittings and old fittings. getItemViewType maps each element's
 * runtime class to a code from 0 to 4, and onCreateViewHolder inflates the layout for that code.
 * onBindViewHolder picks its branch by holder class and casts the element at the same position
 * back to its type. The caller builds the order and content of the list; the adapter only reads
 * it, and it attaches no listeners.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.EMPTY;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.model.TAB;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.UnitUtil;

import java.util.ArrayList;

public class OrderDetailFittingAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller by reference; the caller's edits show up after a notify call.
     */
    private final ArrayList<Object> mList;
    private final Context mContext;

    public OrderDetailFittingAdapter(Context context, ArrayList<Object> mList) {
        this.mList = mList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These codes must stay in step with getItemViewType: 0 tab, 1 empty, 2 apply, 3 used, 4
        // old fitting.
        switch (viewType) {
            case 0:
                View view0 = LayoutInflater.from(mContext).inflate(R.layout.tab, parent, false);
                return new TabHolder(view0);
            case 1:
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.empty, parent, false);
                return new EmptyHolder(view1);
            case 2:
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.order_fitting_apply_item2, parent, false);
                return new ApplyFittingHolder(view2);
            case 3:
                View view3 = LayoutInflater.from(mContext).inflate(R.layout.order_fitting_use_item2, parent, false);
                return new UseFittingHolder(view3);
            case 4:
                View view4 = LayoutInflater.from(mContext).inflate(R.layout.order_oldfitting_item_item2, parent, false);
                return new OldFittingHolder(view4);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder was created from this position's view type, so its class matches the
        // element's class and each cast below holds.
        if (holder instanceof TabHolder) {
            TabHolder tabHolder = (TabHolder) holder;
            TAB mTab = (TAB) mList.get(position);
            tabHolder.title.setText(CommonUtil.getStringN(mTab.getTitle()));
        } else if (holder instanceof EmptyHolder) {
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            EMPTY mEmpty = (EMPTY) mList.get(position);
            emptyHolder.content.setText(CommonUtil.getStringN(mEmpty.getContent()));
        } else if (holder instanceof ApplyFittingHolder) {
            ApplyFittingHolder applyFittingHolder = (ApplyFittingHolder) holder;
            FittingApply fittingApply = (FittingApply) mList.get(position);
            applyFittingHolder.name.setText(CommonUtil.getStringN(fittingApply.getFittingName()));
            applyFittingHolder.model.setText(CommonUtil.getStringN(fittingApply.getFittingVersion()));
            // Status "0" reads awaiting review in blue, "1" out of stock in red, "2" awaiting
            // dispatch in blue, "3" awaiting pickup in green; anything else clears the text.
            switch (fittingApply.getStatus()) {
                case "0":
                    applyFittingHolder.status.setText("(待审核)");
                    applyFittingHolder.status.setTextColor(mContext.getResources().getColor(R.color.assist_blue));
                    break;
                case "1":
                    applyFittingHolder.status.setText("(缺件中)");
                    applyFittingHolder.status.setTextColor(mContext.getResources().getColor(R.color.assist_red));
                    break;
                case "2":
                    applyFittingHolder.status.setText("(待出库)");
                    applyFittingHolder.status.setTextColor(mContext.getResources().getColor(R.color.assist_blue));
                    break;
                case "3":
                    applyFittingHolder.status.setText("(待领取)");
                    applyFittingHolder.status.setTextColor(mContext.getResources().getColor(R.color.assist_green));
                    break;
                default:
                    applyFittingHolder.status.setText("");
                    break;
            }
            // The applied quantity goes through MathUtil.remainDecimal, and the unit is appended
            // directly when a linked fitting exists; a null quantity gives an empty field.
            if (fittingApply.getFittingApplyNum() != null) {
                if (fittingApply.getFitting() != null) {
                    applyFittingHolder.number.setText(String.format("%s%s", MathUtil.remainDecimal(fittingApply.getFittingApplyNum().doubleValue()), CommonUtil.getStringN(fittingApply.getFitting().getUnit())));
                } else {
                    applyFittingHolder.number.setText(MathUtil.remainDecimal(fittingApply.getFittingApplyNum().doubleValue()));
                }
            } else applyFittingHolder.number.setText("");
        } else if (holder instanceof UseFittingHolder) {
            UseFittingHolder useFittingHolder = (UseFittingHolder) holder;
            FittingUsed used = (FittingUsed) mList.get(position);
            useFittingHolder.name.setText(CommonUtil.getString(used.getFittingName()));
            useFittingHolder.model.setText(CommonUtil.getString(used.getFittingVersion()));
            // Formatted the same way as the applied quantity: the number through remainDecimal,
            // then the linked fitting's unit if there is one.
            if (used.getUsedNum() != null) {
                if (used.getFitting() != null) {
                    useFittingHolder.number.setText(String.format("%s%s", MathUtil.remainDecimal(used.getUsedNum().doubleValue()), CommonUtil.getStringN(used.getFitting().getUnit())));
                } else {
                    useFittingHolder.number.setText(MathUtil.remainDecimal(used.getUsedNum().doubleValue()));
                }
            } else useFittingHolder.number.setText("");
            // The collected amount is shown with a trailing "元" (yuan), or left empty when null.
            if (used.getCollectionMoney() != null) {
                useFittingHolder.money.setText(String.format("%s元", MathUtil.remainDecimal(used.getCollectionMoney().doubleValue())));
            } else useFittingHolder.money.setText("");
        } else if (holder instanceof OldFittingHolder) {
            OldFittingHolder oldFittingHolder = (OldFittingHolder) holder;
            OldFitting oldFitting = (OldFitting) mList.get(position);
            oldFittingHolder.name.setText(CommonUtil.getString(oldFitting.getName()));
            oldFittingHolder.model.setText(CommonUtil.getString(oldFitting.getVersion()));
            // The quantity text matches the old-fitting rows in Order400OldFittingAdapter, built
            // by the same UnitUtil call.
            oldFittingHolder.num.setText(UnitUtil.getStocksInfo(oldFitting.getNum(), oldFitting.getUnit(), oldFitting.getUnitType()));
        }
    }

    /**
     * The first matching class wins; any other class falls back to RecyclerView's default type 0,
     * the tab code, so the list must hold only these five classes.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList.get(position) instanceof TAB) {
            return 0;
        } else if (mList.get(position) instanceof EMPTY) {
            return 1;
        } else if (mList.get(position) instanceof FittingApply) {
            return 2;
        } else if (mList.get(position) instanceof FittingUsed) {
            return 3;
        } else if (mList.get(position) instanceof OldFitting) {
            return 4;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Inner holders each cache their row's views, looked up once when created.
     */
    class TabHolder extends RecyclerView.ViewHolder {
        TextView title;

        TabHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView content;

        EmptyHolder(View view) {
            super(view);
            content = view.findViewById(R.id.content);
        }
    }

    class ApplyFittingHolder extends RecyclerView.ViewHolder {
        TextView name, model, number, status;

        ApplyFittingHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            model = view.findViewById(R.id.model);
            number = view.findViewById(R.id.number);
            status = view.findViewById(R.id.status);
        }
    }

    class UseFittingHolder extends RecyclerView.ViewHolder {
        TextView name, model, number, money;

        UseFittingHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            model = view.findViewById(R.id.model);
            number = view.findViewById(R.id.number);
            money = view.findViewById(R.id.money);
        }
    }

    /**
     * Only name, num and model are bound; item is looked up alongside them.
     */
    class OldFittingHolder extends RecyclerView.ViewHolder {
        TextView name, num, model;
        LinearLayout item;

        OldFittingHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            num = view.findViewById(R.id.num);
            model = view.findViewById(R.id.model);
            item = view.findViewById(R.id.item);
        }
    }
}
