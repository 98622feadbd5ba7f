/*
 * Shows the HTML content of one notification in a WebView, fetched using the ID and TITLE extras
 * of the launching intent. On creation it lowers the stored unread count by one when that count is
 * non-zero and broadcasts the change; then, if the network is up, it requests the content from the
 * service. The response's result string is parsed as JSON again to reach its Data field, and the
 * title is prepended as centered bold HTML. Links are counted so that a "show more" label can open
 * a single link in a browser, and the HTML is wrapped in a styled page before loading. Without
 * network, or on a service error, the WebView is hidden and a no-network message is shown.
 */
package vn.com.cyretro.qlnhcom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.MISAISMACCommon;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.service.CommonService;

public class CukCukNotificationDetailActivity extends Activity {

    String title;
    TextView noNetworkText, showMoreText;
    LinearLayout backLayout;
    WebView contentWebView;

    /**
     * get link và vẽ LinearLayout more
     * @param source
     */
    private void extractLink(String source) {
        try {
            int MyCount = 0;
            // Matches href attributes with double-quoted, single-quoted or unquoted values; group
            // 1 keeps any quotes, which linkClickListener strips before opening the link.
            Pattern MY_PATTERN = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))");
            Matcher m = MY_PATTERN.matcher(source);
            while (m.find()) {
                MyCount++;
                // Only the first href found is stored, because link is assigned only while it is
                // still empty.
                if (MISAISMACCommon.isNullOrEmpty(link))
                    link = m.group(1);
            }
            // The label appears only when the content has exactly one href. With no links or
            // several links it is hidden and loses its listener, so content with two links shows
            // no label.
            if (MyCount == 0 || MyCount > 1) {
                showMoreText.setOnClickListener(null);
                showMoreText.setVisibility(View.GONE);
            } else {
                showMoreText.setVisibility(View.VISIBLE);
                showMoreText.setOnClickListener(linkClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lấy thông tin content
     * @param jsonObject
     */
    private String parseContent(JSONObject jsonObject) throws JSONException {
        // The result field is itself a JSON string, so it is parsed again before Data is read; a
        // missing key throws JSONException, which the response handler logs.
        String resultContent = jsonObject.getString("GetNotificationContenDetailResult");
        JSONObject jResult = new JSONObject(resultContent);
        return jResult.getString("Data");
    }

    /**
     * Raw href value found by extractLink, still including its quotes until the label is clicked.
     */
    private String link;

    /**
     * Load nội dung của 1 notification
     */
    private void loadNotification() {
        try {
            if (getIntent().getExtras() != null) {
                // Bundle.getInt returns 0 when the ID extra is missing.
                int Id = getIntent().getExtras().getInt("ID");
                title = getIntent().getExtras().getString("TITLE");
                if (MISAISMACCommon.checkNetwork(CukCukNotificationDetailActivity.this)) {
                    contentWebView.setVisibility(View.VISIBLE);
                    noNetworkText.setVisibility(View.GONE);
                    fetchNotification(Id, title);
                } else {
                    contentWebView.setVisibility(View.GONE);
                    noNetworkText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Log.w("Exception", e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.isTab)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_detail);
        try {
        	backLayout = (LinearLayout) findViewById(R.id.lnBack);
        	noNetworkText = (TextView) findViewById(R.id.txtNoNetWork);
         	contentWebView = (WebView) findViewById(R.id.wvContentDetail);
         	showMoreText = (TextView) findViewById(R.id.tvShowMoreInfo);
            WebSettings settings = contentWebView.getSettings();
            settings.setLoadsImagesAutomatically(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
            backLayout.setOnClickListener(backClickListener);
		  int totalNotification = ISMAC.GetTotalNotification(CukCukNotificationDetailActivity.this);
			   // The count is lowered only when it is not zero, so a count of 0 stays at 0 when
			   // this screen opens.
			   if(totalNotification !=0)
			  {
                ISMAC.SetTotalNotification(CukCukNotificationDetailActivity.this, totalNotification-1);
                //gửi broadcast reset số notification
                MISAISMACCommon.raiseLocalBroadcast_CountNotifycation(CukCukNotificationDetailActivity.this);
            	}
            loadNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sự kiện khi click vào button more
     */
    View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Removes the quotes kept by the pattern's group so the URI parses as the bare
                // address; the browser is started only when some activity can handle the intent.
                link = link.replace("\"", "");
                link = link.replace("'", "");
                if (!TextUtils.isEmpty(link)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(link));
                    if (browserIntent.resolveActivity(getPackageManager()) != null)
                        startActivity(browserIntent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hiển thị nội dung của 1 notification lên WebView
     *
     * @param _data
     */
    private void showContent(String _data) {
        try {
            // Fixed heights are removed and fixed widths become 100% so embedded content scales to
            // the screen; for example, width="640" height="480" becomes width="100%".
            String data = _data.replaceAll("height=\"\\d+\"", "").replaceAll("width=\"\\d+\"", "width=" + "\"100%\"");

            StringBuilder sb = new StringBuilder();
            sb.append("<!DOCTYPE html> <html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\"> <head>  ");
            sb.append("      <meta charset=\"utf-8\" />        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">");
            sb.append("<style>    body {        font-size: 16px;        font-family: \'-apple-system\',\'HelveticaNeue\';        padding: 0px 5px;    }    ");
            sb.append("img{        width:100%;    }</style></head>    <body>");
            sb.append(data);
            sb.append("    </body></html>");

            String body = sb.toString();

            contentWebView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure while building the page closes the screen rather than leaving it blank.
            onBackPressed();
        }
    }

    /**
     * Gọi service để lấy dữ liệu của 1 notification
     *
     * @param id
     */
    private void fetchNotification(int id, final String title) {
        try {
            CommonService.getInstance().getNotificationContentDetail(id, new CommunicateService() {

                @Override
                public void onStartService() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String content = parseContent(jsonObject);

                        // Empty content leaves the WebView unchanged, and no message is shown.
                        if (!TextUtils.isEmpty(content)) {

                            if (title != null) {
                                String titleRaw = "<br><center><b>" + title + "</b></center></br>";
                                content = titleRaw + content;
                            }
                            extractLink(content);
                            showContent(content);
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onErrorService(String error) {
                    contentWebView.setVisibility(View.GONE);
                    noNetworkText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    contentWebView.setVisibility(View.GONE);
                    noNetworkText.setVisibility(View.VISIBLE);
                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
