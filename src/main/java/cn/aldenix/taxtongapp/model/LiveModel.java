/*
 * One live stream or recording entry: ids for the video and the room, names for display, a start
 * time, a state string, a play count and two links, with no checks in any accessor.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 直播项（startTime 为毫秒时间戳）
 */
public class LiveModel {
    private String vid;
    /**
     * A millisecond epoch value, so it can be passed to new Date(long) directly; it is 0 when
     * never set.
     */
    private long startTime;
    /**
     * videoState is a string whose values this class does not interpret.
     */
    private String videoState;
    private String roomId;
    /**
     * playNum is an int, so a count above Integer.MAX_VALUE cannot be held here.
     */
    private int playNum;
    private String videoName;
    private String roomName;
    /**
     * videoSrc and requestUrl are separate links; which one a screen opens is decided by the
     * caller.
     */
    private String videoSrc;
    private String requestUrl;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getVideoState() {
        return videoState;
    }

    public void setVideoState(String videoState) {
        this.videoState = videoState;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

}
