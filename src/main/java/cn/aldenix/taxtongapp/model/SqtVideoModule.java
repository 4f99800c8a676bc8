/*
 * Wraps a list of live-room entries under recently, which starts empty and has no setter, so
 * callers read or append to the list in place. Each SqtLiveInfo is a non-static inner class
 * holding room and host details; only requestUrl has a setter, and the rest are read-only from
 * outside.
 */
package cn.aldenix.taxtongapp.model;

import java.util.ArrayList;
import java.util.List;

public class SqtVideoModule {
    private List<SqtLiveInfo> recently = new ArrayList<>();

    public List<SqtLiveInfo> getRecently() {
        return recently;
    }

    public class SqtLiveInfo {
        private String nickname;
        private String room_src;
        /**
         * Primitive count, so it reads 0 when unset instead of null.
         */
        private int online;
        private String avatar;
        private String room_id;
        private String room_name;
        private String start_time;
        private String show_status;
        private String requestUrl;

        public String getRequestUrl() {
            return requestUrl;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getOnline() {
            return online;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getRoom_name() {
            return room_name;
        }

        public String getRoom_src() {
            return room_src;
        }

        public String getShow_status() {
            return show_status;
        }
    }
}
