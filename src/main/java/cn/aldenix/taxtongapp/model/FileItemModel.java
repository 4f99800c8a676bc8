/*
 * Describes one entry in a file listing: its name, its path, whether it is a directory, and an int
 * resource id for its type icon. All four values are set in the constructor and there are no
 * setters.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 文件简要信息的显示
 */
public class FileItemModel {
    private String filePath;
    private String fileName;
    /**
     * An Android resource id, for example a drawable, passed in by the caller. It is not checked
     * here.
     */
    private int fileTypeResourceId;
    private boolean isDir;

    /**
     * The argument order (name, isDir, resource id, path) differs from the field order. Name and
     * path are both strings, so swapping them still compiles.
     */
    public FileItemModel(String fileName, boolean isDir, int fileTypeResourceId, String filePath) {
        this.fileName = fileName;
        this.isDir = isDir;
        this.fileTypeResourceId = fileTypeResourceId;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDir() {
        return isDir;
    }

    public int getFileTypeResourceId() {
        return fileTypeResourceId;
    }

    public String getFilePath() {
        return filePath;
    }
}
