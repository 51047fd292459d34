package com.renbeza.employe.entity;

/**
 * A picture to upload: its name (may be empty) and its path or encoded content.
 */
public class FileInfo {

    private String name;
    private String path;

    public FileInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
