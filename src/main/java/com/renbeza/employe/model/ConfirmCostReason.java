/*
 * Holds one read-only reason String.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class ConfirmCostReason implements Serializable {

    private String reason;

    public String getReason() {
        return reason;
    }
}
