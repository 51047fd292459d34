/*
 * Serializable card item with its own id, a cardId, a sale price, service years and warranty type,
 * plus a selection flag. Only the flag can change: it starts false and is set by callers, while
 * every other field is read-only.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class MASCardItems implements Serializable {

    private String cardId;
    private String id;
    /**
     * A nullable Double; a missing price is null.
     */
    private Double salePrice;
    /**
     * Service years are text, not a number, so no arithmetic or range check applies here.
     */
    private String serviceYears;
    private String warrantyType;
    /**
     * Starts false and is the only mutable state in this class.
     */
    private boolean select;

    public String getCardId() {
        return cardId;
    }

    public String getId() {
        return id;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public String getServiceYears() {
        return serviceYears;
    }

    public String getWarrantyType() {
        return warrantyType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
