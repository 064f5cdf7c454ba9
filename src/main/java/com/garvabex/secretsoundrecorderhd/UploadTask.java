package com.garvabex.secretsoundrecorderhd;

import java.io.Serializable;

/**
 * One recording as RecordingDatabase stores it. Length is in milliseconds, time added in
 * milliseconds since the epoch, and savedInDrive is 1 once uploaded, else 0.
 */
public class UploadTask implements Serializable {
    /**
     * All fields are final: after RecordingDatabase changes a row, the list must read it again to
     * see the change. Serializable, so it can travel in a Bundle as PlaybackDialogFragment sends
     * it.
     */
    private final int id;
    private final String name;
    private final String filePath;
    private final long length;
    private final long timeAdded;
    private final int savedInDrive;

    public UploadTask(int id, String name, String filePath, long length, long timeAdded,
                      int savedInDrive) {
        this.id = id;
        this.name = name;
        this.filePath = filePath;
        this.length = length;
        this.timeAdded = timeAdded;
        this.savedInDrive = savedInDrive;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getLength() {
        return length;
    }

    public long getTimeAdded() {
        return timeAdded;
    }

    public int getSavedInDrive() {
        return savedInDrive;
    }
}
