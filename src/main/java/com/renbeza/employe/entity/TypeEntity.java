/*
 * Holds an immutable second-level item: all five strings are fixed in the constructor and have no
 * setters. It is Serializable, so the whole object can be written as one value. The item type
 * constant tells the expandable adapter which row kind to draw.
 */
package com.renbeza.employe.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renbeza.employe.ui.adapter.ExpandableCategoryAdapter;

import java.io.Serializable;

/**
 * Second level of the appliance list: one appliance type of a category with its service card.
 */
public class TypeEntity implements MultiItemEntity, Serializable {

    private String cardName;
    private String category;
    private String type;
    private String cardId;
    private String cateType;

    /**
     * Takes five String arguments in field order. Because they share one type, a swapped argument
     * is not caught at compile time.
     */
    public TypeEntity(String cardName, String category, String type, String cardId, String cateType) {
        this.cardName = cardName;
        this.category = category;
        this.type = type;
        this.cardId = cardId;
        this.cateType = cateType;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCateType() {
        return cateType;
    }

    @Override
    public int getItemType() {
        // Always returns TYPE_LEVEL_1. The adapter relies on this value to tell type rows apart
        // from level-0 category rows.
        return ExpandableCategoryAdapter.TYPE_LEVEL_1;
    }
}
