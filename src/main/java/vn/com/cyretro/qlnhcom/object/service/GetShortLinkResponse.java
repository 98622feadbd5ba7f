/*
 * Receives a short-link reply: an int Code, a Message and a nested Data object whose Hostname,
 * Pathname, Title and URL describe the link.
 */
package vn.com.cyretro.qlnhcom.object.service;

/**
 * Lớp nhận về khi lấy link mã qr bill
 */
public class GetShortLinkResponse {

    private int Code;
    /**
     * The field and its type share the name Data; the getter writes the type as
     * GetShortLinkResponse.Data. Code, Data and Message have no setters, so only deserialization
     * fills them.
     */
    private Data Data;
    private String Message;

    public int getCode() {
        return Code;
    }

    public GetShortLinkResponse.Data getData() {
        return Data;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * Declared static, so an instance can be created without an enclosing GetShortLinkResponse.
     */
    public static class Data {

        private String Hostname;
        private String Pathname;
        private String Title;
        private String URL;

        public String getHostname() {
            return Hostname;
        }

        public String getPathname() {
            return Pathname;
        }

        public String getTitle() {
            return Title;
        }

        public String getURL() {
            return URL;
        }

        public void setHostname(String hostname) {
            Hostname = hostname;
        }

        public void setPathname(String pathname) {
            Pathname = pathname;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }
    }
}
