/*
 * Models a JSON reply whose single top-level key "SyncUploadAuditingLogResult" holds an object
 * with a message, a success flag and a total. Gson fills the outer field through @SerializedName,
 * and callers read the values through getResultContent().
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

public class SyncUploadAuditingLogResult {

    /**
     * SyncUploadAuditingLogResult : {"Message":"string","Success":true,"Total":0}
     */

    @SerializedName("SyncUploadAuditingLogResult")
    private ResultContent resultContent;

    public ResultContent getResultContent() {
        return resultContent;
    }

    public void setResultContent(ResultContent resultContent) {
        this.resultContent = resultContent;
    }

    /**
     * This is a non-static inner class, so Java code that builds one directly needs an enclosing
     * SyncUploadAuditingLogResult instance. If the reply lacks this object, getResultContent()
     * returns null.
     */
    public class ResultContent {
        /**
         * Message : string
         * Success : true
         * Total : 0
         */

        @SerializedName("Message")
        private String Message;
        @SerializedName("Success")
        private boolean Success;
        @SerializedName("Total")
        private int Total;

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public boolean isSuccess() {
            return Success;
        }

        public void setSuccess(boolean Success) {
            this.Success = Success;
        }

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }
    }
}
