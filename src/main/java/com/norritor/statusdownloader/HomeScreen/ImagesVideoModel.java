/*
 * Holds one status file's path and whether it has been saved; Serializable so it can be sent as
 * the "model" extra to the detail activities.
 */
package com.norritor.statusdownloader.HomeScreen;

import java.io.Serializable;

public class ImagesVideoModel implements Serializable {
    private String filePath;
    private boolean isSaved;

    public ImagesVideoModel(String filePath) {
        this.filePath = filePath;
        this.isSaved = false;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }
}
