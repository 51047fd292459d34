/*
 * Wraps ChargingStandardDetail items as entries for a sectioned list: one constructor makes a
 * titled header row, the other a content row.
 */
package com.renbeza.employe.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.renbeza.employe.model.ChargingStandardDetail;

public class ChargingStandardEntity extends SectionEntity<ChargingStandardDetail> {

    public ChargingStandardEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ChargingStandardEntity(ChargingStandardDetail s) {
        super(s);
    }
}
