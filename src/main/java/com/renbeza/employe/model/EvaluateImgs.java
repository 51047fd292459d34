/*
 * Serializable holder of two image strings, dsImgs and dxImgs. Each is returned exactly as stored
 * and may be null.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class EvaluateImgs implements Serializable {

    private String dsImgs;
    private String dxImgs;

    public String getDsImgs() {
        return dsImgs;
    }

    public String getDxImgs() {
        return dxImgs;
    }
}
