package com.renbeza.employe.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renbeza.employe.ui.adapter.ExpandableCategoryAdapter;

/**
 * First level of the appliance list: a category name whose sub items are its appliance types.
 */
public class CategoryEntity extends AbstractExpandableItem<TypeEntity> implements MultiItemEntity {

    private String name;

    public CategoryEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return ExpandableCategoryAdapter.TYPE_LEVEL_0;
    }
}
