/*
 * Holds the four text parts of one logged request: the request URL, a message, the parameters and
 * the response, each a plain String that stays null until set.
 */
package vn.com.cyretro.qlnhcom.object;

public class LogDataContent  {
    private String RequestURL;
    private String Message;
    private String Param;
    private String Response;

    public String getMessage() {
        return Message;
    }

    public String getParam() {
        return Param;
    }

    public String getRequestURL() {
        return RequestURL;
    }

    public String getResponse() {
        return Response;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setParam(String param) {
        Param = param;
    }

    public void setRequestURL(String requestURL) {
        RequestURL = requestURL;
    }

    public void setResponse(String response) {
        Response = response;
    }
}
