package com.talriren.alarmclock.presentation.alarms.Ring;

/**
 * @describe:TODO(记录播放音频的实体信息)
 */
public class RingtoneItem {
    /**
     * Holds the title shown in a row, the id reported on click, and a path that only recordings
     * set.
     */
    private String title;
    /**
     * Holds the media _id for system sounds and the list index for recordings.
     */
    private int id;
    private String path;

    /*
    * Method to get the title of the audio
    * */
    public String getTitle() {
        return title;
    }

    /*
    * Method to set the id of the audio
    * */
    public void setId(int id) {
        this.id = id;
    }

    /*
    * Method to set the title of the audio
    * */
    public void setTitle(String title) {
        this.title = title;
    }

    /*
    * Method to get the id of the audio
    * */
    public int getId() {
        return id;
    }

    /*
    * Method to store the path of the audio
    * */
    public void setPath(String path) {
        this.path = path;
    }

    /*
    * Method to get the path of the audio
    * */
    public String getPath() {
        return path;
    }
}
