/*
 * Serializable holder of a single string, readable only through its getter.
 */
package com.renbeza.employe.ui.dianjiang.entity;

import java.io.Serializable;

public class DJOperationInfo implements Serializable {

    private String processDetail;

    public String getProcessDetail() {
        return processDetail;
    }
}
