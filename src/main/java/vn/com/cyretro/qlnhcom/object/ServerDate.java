/*
 * Wraps a single GetServerDateForMobileResult object holding a server reply. The reply has a
 * Success flag, a Total count and string fields for code, error text, message, new ID, HTML
 * content, summary, master data, report config, session timeout and data. The outer getter is
 * named getGetServerDateForMobileResult because it prefixes get to a property whose own name
 * starts with Get. Both classes only store and return values; nothing here parses Data or checks
 * Success.
 */
package vn.com.cyretro.qlnhcom.object;

public class ServerDate {
    public ServerDateForMobileResult getGetServerDateForMobileResult() {
        return GetServerDateForMobileResult;
    }

    public void setGetServerDateForMobileResult(ServerDateForMobileResult getServerDateForMobileResult) {
        GetServerDateForMobileResult = getServerDateForMobileResult;
    }

    /**
     * Stays null until setGetServerDateForMobileResult is called, so
     * getGetServerDateForMobileResult can return null.
     */
    private ServerDateForMobileResult GetServerDateForMobileResult;
    /**
     * The inner class is not static, so each instance is tied to an enclosing ServerDate, and code
     * outside must create it with outer.new ServerDateForMobileResult().
     */
    public class ServerDateForMobileResult{

        public String getCodeField() {
            return CodeField;
        }

        public String getData() {
            return Data;
        }

        public String getErrorMessage() {
            return ErrorMessage;
        }

        public String getHtmlContent() {
            return HtmlContent;
        }

        public String getHtmlContent2() {
            return HtmlContent2;
        }

        public String getMasterData() {
            return MasterData;
        }

        public String getMessage() {
            return Message;
        }

        public String getNewID() {
            return NewID;
        }

        public String getReportConfig() {
            return ReportConfig;
        }

        public String getSessionTimeOut() {
            return SessionTimeOut;
        }

        public String getSummaryData() {
            return SummaryData;
        }

        public int getTotal() {
            return Total;
        }

        public boolean isSuccess() {
            return Success;
        }

        public void setCodeField(String codeField) {
            CodeField = codeField;
        }

        public void setData(String data) {
            Data = data;
        }

        public void setErrorMessage(String errorMessage) {
            ErrorMessage = errorMessage;
        }

        public void setHtmlContent(String htmlContent) {
            HtmlContent = htmlContent;
        }

        public void setHtmlContent2(String htmlContent2) {
            HtmlContent2 = htmlContent2;
        }

        public void setMasterData(String masterData) {
            MasterData = masterData;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public void setNewID(String newID) {
            NewID = newID;
        }

        public void setReportConfig(String reportConfig) {
            ReportConfig = reportConfig;
        }

        public void setSessionTimeOut(String sessionTimeOut) {
            SessionTimeOut = sessionTimeOut;
        }

        public void setSuccess(boolean success) {
            Success = success;
        }

        public void setSummaryData(String summaryData) {
            SummaryData = summaryData;
        }

        public void setTotal(int total) {
            Total = total;
        }



        /**
         * Primitive fields default to false and 0, so a reply that never sets them reads as
         * unsuccessful with a Total of 0.
         */
        private boolean Success;
        private String CodeField;
        private String ErrorMessage;
        private String NewID;
        private String HtmlContent;
        private String HtmlContent2;
        private String SummaryData;
        private String Message;
        /**
         * Kept as a String, like every field here except Success and Total, so the caller has to
         * parse any numeric or date meaning.
         */
        private String SessionTimeOut;
        private String ReportConfig;
        private int Total;
        private String MasterData;
        private String Data;
    }
}
