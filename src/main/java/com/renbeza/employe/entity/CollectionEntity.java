package com.renbeza.employe.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.renbeza.employe.model.Collection;

/**
 * A sectioned list item: either a month header row with its totals, or a content row wrapping one
 * Collection.
 */
public class CollectionEntity extends SectionEntity<Collection> {

    private String total;
    private String commission;

    public CollectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CollectionEntity(Collection collection) {
        super(collection);
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }
}
