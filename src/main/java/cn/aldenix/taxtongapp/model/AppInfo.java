/*
 * Wraps one optional detail object that holds a version string, a download URL and an update log.
 */
package cn.aldenix.taxtongapp.model;

public class AppInfo {
    private AppInfoDetail apkInfo;

    /**
     * Never returns null. When apkInfo is unset, it returns a new empty detail whose three fields
     * are null, and that object is not stored, so setters called on it are lost.
     */
    public AppInfoDetail getApkInfo() {
        return apkInfo == null ? new AppInfoDetail() : apkInfo;
    }

    /**
     * A non-static inner class, so creating one needs an AppInfo instance.
     */
    public class AppInfoDetail {
        private String version;
        private String appURL;
        private String updateLog;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getAppURL() {
            return appURL;
        }

        public void setAppURL(String appURL) {
            this.appURL = appURL;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public void setUpdateLog(String updateLog) {
            this.updateLog = updateLog;
        }

    }
}
