package com.ralrifen.grlwallpapers.gettersetter;

/**
 * One wallpaper of the catalogue: its file name under assets/wallpapers, a size and its index.
 */
public class NovelModel {
    private String fileName;
    private int fileSize;
    private int id;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(int id) {
        this.id = id;
    }
}
