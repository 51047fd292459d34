/*
 * Carries a single read-only path string.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class UploadFileResponse implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }
}
