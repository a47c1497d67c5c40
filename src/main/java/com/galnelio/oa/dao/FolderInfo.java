package com.galnelio.oa.dao;

/**
 * 文件夹列表的一项：图标、名称、路径、修改日期和统计文字
 */
public class FolderInfo {

    private int folderIcon;
    private String folderName;
    private String folderPath;
    private String folderTime;
    private String folderToTal;

    public int getFolderIcon() {
        return folderIcon;
    }

    public void setFolderIcon(int folderIcon) {
        this.folderIcon = folderIcon;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderTime() {
        return folderTime;
    }

    public void setFolderTime(String folderTime) {
        this.folderTime = folderTime;
    }

    public String getFolderToTal() {
        return folderToTal;
    }

    public void setFolderToTal(String folderToTal) {
        this.folderToTal = folderToTal;
    }
}
