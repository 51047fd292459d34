/*
 * Serializable holder of a transaction amount, kept as a double, and the qrCdLink string; each
 * accessor only reads or writes its field.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class SpdbCreateOrder implements Serializable {

    private double tranAmt;
    private String qrCdLink;

    public double getTranAmt() {
        return tranAmt;
    }

    public void setTranAmt(double tranAmt) {
        this.tranAmt = tranAmt;
    }

    public String getQrCdLink() {
        return qrCdLink;
    }

    public void setQrCdLink(String qrCdLink) {
        this.qrCdLink = qrCdLink;
    }
}
