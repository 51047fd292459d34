/*
 * Shows a two-level list of appliance categories and their types, using the library's expand and
 * collapse. Tapping a category toggles it; opening one first collapses whichever category is open,
 * so at most one stays expanded. Tapping a type opens ApplianceCollectionActivity with that type
 * and all sibling types of its category. It also sends the rights id, which is null in the extras
 * unless the setter was called before the tap.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renbeza.employe.R;
import com.renbeza.employe.entity.CategoryEntity;
import com.renbeza.employe.entity.TypeEntity;
import com.renbeza.employe.ui.youfuShare.ApplianceCollectionActivity;
import com.renbeza.employe.widget.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

public class ExpandableCategoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private final int curPosition = -1;
    /**
     * View types: level 0 rows are CategoryEntity items and level 1 rows are TypeEntity items,
     * matched to their layouts in the constructor.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    String customerButlerCardOrderRightsId;

    public ExpandableCategoryAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(TYPE_LEVEL_0, R.layout.appliance_category_item);
        addItemType(TYPE_LEVEL_1, R.layout.appliance_type_item);
    }

    public String getCustomerButlerCardOrderRightsId() {
        return customerButlerCardOrderRightsId;
    }

    public void setCustomerButlerCardOrderRightsId(String customerButlerCardOrderRightsId) {
        this.customerButlerCardOrderRightsId = customerButlerCardOrderRightsId;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final CategoryEntity categoryEntity = (CategoryEntity) item;
                // The icon is chosen by the category's Chinese name. An unlisted name falls back
                // to the air-conditioner icon.
                switch (categoryEntity.getName()) {
                    case "冰箱":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.appliance_fridge);
                        break;
                    case "空调":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.appliance_air_conditional);
                        break;
                    case "电视":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.appliance_tv);
                        break;
                    case "洗衣机":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.appliance_washing_machine);
                        break;
                    case "热水器":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.appliance_heater);
                        break;
                    case "油烟机":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.youyanji);
                        break;
                    case "灶具":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.zaoju);
                        break;
                    default:
                        holder.setImageResource(R.id.iv_icon, R.mipmap.appliance_air_conditional);
                        break;
                }
                holder.setText(R.id.tv_name, categoryEntity.getName());
                holder.itemView.setOnClickListener(v -> {
                    int pos = holder.getAdapterPosition();
                    if (categoryEntity.isExpanded()) {
                        collapse(pos);
                    } else {
                        // collapse the currently expanded category before expanding this one
                        int curExpandPosition = 0;
                        // The cast holds because children sit after their parent and only one
                        // category is open, so every item before the first open one is a category.
                        // With none open, the index stays 0 and collapse(0) runs on the first row.
                        // Example: in [A, B, b1, C] with B open, tapping C collapses position 1
                        // first.
                        for (MultiItemEntity item1 : getData()) {
                            if (((CategoryEntity) item1).isExpanded()) {
                                curExpandPosition = getData().indexOf(item1);
                                break;
                            }
                        }
                        collapse(curExpandPosition);
                        // The holder's position is read again after the collapse instead of using
                        // pos, because removing an open category's children above this row shifts
                        // it.
                        expand(holder.getAdapterPosition());
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final TypeEntity applianceTypeEntity = (TypeEntity) item;
                holder.setText(R.id.tv_name, applianceTypeEntity.getType());
                holder.itemView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        ArrayList<TypeEntity> typeList = null;
                        // Scans all items for the category whose name equals this type's category.
                        // If several match, the last one wins; if none do, the list extra is null.
                        for (int index = 0; index < getData().size(); index++) {
                            MultiItemEntity entity = getData().get(index);
                            if (entity instanceof CategoryEntity) {
                                CategoryEntity category = (CategoryEntity) entity;
                                if (category.getName().equals(applianceTypeEntity.getCategory())) {
                                    // The cast requires getSubItems to return an ArrayList.
                                    typeList = (ArrayList<TypeEntity>) category.getSubItems();
                                }
                            }
                        }
                        Intent intent = new Intent(holder.itemView.getContext(), ApplianceCollectionActivity.class);
                        intent.putExtra("customerButlerCardOrderRightsId", customerButlerCardOrderRightsId);
                        // putExtra accepts these objects only because the entity class is
                        // Serializable or Parcelable.
                        intent.putExtra("TypeEntity", applianceTypeEntity);
                        intent.putExtra("TypeEntityList", typeList);
                        holder.itemView.getContext().startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }
}
