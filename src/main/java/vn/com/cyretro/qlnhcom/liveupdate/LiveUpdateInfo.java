/*
 * Mutable holder for the details of an app update: domain, version code, latest version, download
 * link, file name and hardware ID. Every value is stored as an unparsed String and stays null
 * until its setter runs. Each getter returns exactly what its setter wrote, with no checks or
 * conversion.
 */
package vn.com.cyretro.qlnhcom.liveupdate;

public class LiveUpdateInfo {
        private String Domain;
        /**
         * This is kept as text, so comparing it with LastestVersion as a number means parsing both
         * values first.
         */
        private String VersionCode;
        private String LastestVersion;
        /**
         * The field is named Link, but it is read and written only through setDownloadUrl and
         * getDownloadUrl.
         */
        private String Link;
        private String FileName;
        private String HardwareID;

        public String getFileName() {
            return FileName;
        }
        public void setFileName(String fileName) {
            this.FileName=fileName;
        }

        public String getHardwareID() {
            return HardwareID;
        }

        public void setHardwareID(String hardwareID) {
            this.HardwareID = hardwareID;
        }

        public String getDomain() {
            return Domain;
        }

        public void setDomain(String domain) {
            this.Domain = domain;
        }

        public String getVersionCode() {
            return VersionCode;
        }

        public void setVersionCode(String versionCode) {
            this.VersionCode = versionCode;
        }

        public String getLastestVersion() {
            return LastestVersion;
        }

        public void setLastestVersion(String lastestVersion) {
            this.LastestVersion = lastestVersion;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.Link = downloadUrl;
        }

        public String getDownloadUrl() {
            return this.Link;
        }

}
