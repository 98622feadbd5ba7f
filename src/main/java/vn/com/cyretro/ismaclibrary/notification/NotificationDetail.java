/*
 * Shows one notification as HTML in a WebView. The content comes either from the text the list
 * screen stored through ISMAC, which initData reads and then clears, or, when that is empty and a
 * network is available, from a JSON download of the detail URI on a worker thread. That download
 * also saves the notification, marked read, into local XML storage. Before showing the HTML, the
 * title is prepended, fixed height and width values are adjusted, and a "show more" control
 * appears when the content holds exactly one href. onCreate binds every view before initData,
 * because each of these paths touches the views.
 */
package vn.com.cyretro.ismaclibrary.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.MISAISMACCommon;
import vn.com.cyretro.ismaclibrary.R;

public class NotificationDetail extends Activity
{
	/**
	 * khai bao bien
	 */	
	WebView wvContentDetail;
	TextView tvShowMoreInfo;
	TextView txtNoNetWork;
	LinearLayout lnBack;
	
	String title;
	String contentDetail;
	boolean IsForceRead;
	/**
	 * Holds the first href value found. It is set only while still empty, so a later call keeps
	 * the earlier link.
	 */
	private String mLinkShowMoreInfo;
	
	View.OnClickListener onShowMoreInfoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	try {
        		mLinkShowMoreInfo = mLinkShowMoreInfo.replace("\"", "").replace("'", "");
				if (!TextUtils.isEmpty(mLinkShowMoreInfo)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLinkShowMoreInfo));
					PackageManager pm = getPackageManager();
					// The link opens only when some installed app can handle the VIEW intent, so a
					// link no app can handle does nothing.
					if (intent.resolveActivity(pm) != null) {
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        }
    };
	
	
	View.OnClickListener onBackPress = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	try {
        		onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };
	/*
	 * kiem tra xem trong noi dung co the kem link hay khong 
	 * */
	private void checkShowButtonShowMoreInfo(String _content){		
		try {
			int totalLink = 0;
			// Group 1 matches a double-quoted value, a single-quoted value or an unquoted run up
			// to whitespace, a quote or '>'. Names are matched case-insensitively.
			Pattern p = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))");
			Matcher m = p.matcher(_content);
			// Every match is counted, but only the first is kept as the link.
			while (m.find()) {
				totalLink++;
				if(MISAISMACCommon.isNullOrEmpty(mLinkShowMoreInfo)){
					mLinkShowMoreInfo = m.group(1);
				}			 
			}
			
			// The control is shown only for exactly one link. With zero or two or more links it is
			// hidden and its listener removed.
			if (totalLink != 0 && totalLink <= 1) {
				tvShowMoreInfo.setVisibility(View.VISIBLE);
				tvShowMoreInfo.setOnClickListener(onShowMoreInfoClick);
			} else {
				tvShowMoreInfo.setOnClickListener(null);
				tvShowMoreInfo.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	  /**
     * init data
     */
    private  void initData(){
    	try{
    		if(this.getIntent().getExtras()!=null){
	    		title = this.getIntent().getExtras().getString("TITLE");
	    		contentDetail = ISMAC.GetContentDetail(this);
	    		// The stored detail is cleared right after reading, so the next notification
	    		// opened cannot see this one's content.
	    		ISMAC.SetContentDetail(this, "");
	    		String detailUri = this.getIntent().getExtras().getString("DETAILURI");
	    		IsForceRead = this.getIntent().getExtras().getBoolean("ISFORCEREAD");
	    		
	    		if(contentDetail!=null && contentDetail.length()>0){
	    			
	    			if(title!=null){
	    				// For example, the title "Sale" becomes
	    				// "<br><center><b>Sale</b></center></br>" in front of the content. The
	    				// title is inserted as raw HTML.
	    				String titleHtml = "<br><center><b>"+title+"</b></center></br>";
	    				
	    				contentDetail = titleHtml + contentDetail;
	    			}
	    			 checkShowButtonShowMoreInfo(contentDetail);	    			
	    			 showContentDetail(contentDetail);
	    			 
	    		}else if(MISAISMACCommon.checkNetwork(this)){	
	    			wvContentDetail.setVisibility(View.VISIBLE);
	    			txtNoNetWork.setVisibility(View.GONE);
	
	    			// Reached only when no stored content exists. The web view is made visible
	    			// first, and the download fills it later.
	    			onLoadData(this, detailUri);
	    		}else{
	    			wvContentDetail.setVisibility(View.GONE);
	    			txtNoNetWork.setVisibility(View.VISIBLE);
	    		}
    		}
    	}catch(Exception ex){
    		Log.w("Exception", ex.toString());
    	}
    }
    
    
    /**
     * The HTTP request runs on its own thread. Results reach the UI through runOnUiThread.
     */
    void onLoadData(final Context _context, final String _detailUri){
    	new Thread(new Runnable() {
		    public void run() {
		    	try{
		    		HttpParams httpParameters = null;
					InputStream resultStream = null;
						// Set the timeout in milliseconds until a connection is established.
						
						httpParameters = new BasicHttpParams();
						HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
						// 600000 ms is ten minutes, used for both the connect and the read
						// timeouts.
						int timeoutConnection = 600000;
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						// Set the default socket timeout (SO_TIMEOUT)
						// in milliseconds which is the timeout for waiting for data.
						int timeoutSocket = 600000;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						
						HttpClient httpclient = new DefaultHttpClient(httpParameters);
	
			            // The flag is appended with '&', so the detail URI must already contain a
			            // query string.
			            HttpGet request = new HttpGet(_detailUri+"&jsontype=true");
			            // execute the HTTP GET request
			            HttpResponse response = FirebasePerfHttpClient.execute(httpclient, request);
			            int statusCode = response.getStatusLine().getStatusCode();
	
			            // Any status other than 200 ends the thread silently, leaving the empty
			            // web view on screen.
			            if (statusCode == 200) {
			                resultStream = response.getEntity().getContent();
			                final BufferedReader reader = new BufferedReader(
			                        new InputStreamReader(resultStream, "UTF-8"));
			                final StringBuilder builder = new StringBuilder();
			                try {
			                    for (String line = null; (line = reader.readLine()) != null;) {
			                        builder.append(line);
			                    }
			                } finally {
			                    // Closing the reader and shutting down the connection manager run
			                    // even if reading a line throws.
			                    reader.close();
			                    httpclient.getConnectionManager().shutdown();
			                }
			                
			                if(!MISAISMACCommon.isNullOrEmpty(builder.toString())){
			                	JSONObject json = new JSONObject(builder.toString());
			                	
			                	NotificationEntity entity = new NotificationEntity();
			                	// org.json's getString and getInt throw when a key is missing. The
			                	// catch below then shows the no-network text. contentDetail is
			                	// written here on the worker thread and read later by
			                	// NotifyDataAfterLoad on the UI thread.
			                	contentDetail = json.getString("ContentDetail");
			                	entity.setContentDetail(contentDetail);
			                	entity.setCreateDate(json.getString("PushDate"));
			                	entity.setDetailUri(_detailUri);
			                	entity.setForceRead(IsForceRead);
			                	entity.setNotificationID(json.getInt("NotificationID"));
			                	// A notification fetched for display is saved as read.
			                	entity.setRead(true);
			                	entity.setSubContent(json.getString("SubContent"));
			                	entity.setTitle(json.getString("Title"));
			                	
			                	XMLHelper helper = new XMLHelper();
								// Local storage is keyed by the notification ID as a string. An
								// existing entry gets its read flag, sub-content and detail
								// updated; otherwise the whole entity is added.
								if(helper.checkExistNote(_context, Integer.toString(entity.getNotificationID()))){
									helper.updateNoteXMLFileNotification(_context, Integer.toString(entity.getNotificationID()), true, entity.getSubContent(), entity.getContentDetail());
								}else{
									helper.addNoteXMLFileNotificaiton(_context, entity);
								}
			                    
			                	// Rendering goes back to the UI thread because the WebView and the
			                	// "show more" control are views.
			                	runOnUiThread(NotifyDataAfterLoad);
			                }
			            }
		    		
		    	}catch(Exception ex){
		    		ex.printStackTrace();
		    		// Any failure in the download, parsing or saving ends in the same state as
		    		// having no network.
		    		runOnUiThread(new Runnable() {
		    			@Override
		    			public void run() {
		    				wvContentDetail.setVisibility(View.GONE);
		    				txtNoNetWork.setVisibility(View.VISIBLE);
		    			}
		    		});
		    	}
		    }
		  }).start();
    	
    }
    
    
    /**
     * show content detail
     * @param _html
     */
    private void showContentDetail(String _html){
    	try {
			// clear html
			String newDetail = _html.replaceAll("height=\"\\d+\"", "");
			newDetail = newDetail.replaceAll("width=\"\\d+\"", "width=\"100%\"");
				
			// The wrapper sets a device-width viewport and stretches every image to full width.
			final String header = "<!DOCTYPE html> <html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\"> <head>" +
			        "        <meta charset=\"utf-8\" />" +
			        "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
			        "<style>" +
			        "    body {" +
			        "        font-size: 16px;" +
			        "        font-family: '-apple-system','HelveticaNeue';" +
			        "        padding: 0px 5px;" +
			        "    }" +  
			        "    img{" +
			        "        width:100%;" +
			        "    }" +
			        "</style>" +
			        "</head>" +
			        "    <body>";
				    			
			newDetail = header + newDetail + "    </body></html>";
			// No base URL is given, so relative links and image paths in the content have nothing
			// to resolve against.
			wvContentDetail.loadDataWithBaseURL(null, newDetail, "text/html", "UTF-8", null);
					
		} catch (Exception e) {
			e.printStackTrace();
			// If building or loading the page throws, the screen closes.
			onBackPressed();
		}    
    }
    
    /**
     * show content detail after loading from server
     */
    private Runnable NotifyDataAfterLoad = new Runnable() {
        @Override
        public void run() {
        	try{
	        	// Repeats the title prefix from initData, because downloaded content arrives
	        	// without it.
	        	if(title!=null){
					String titleHtml = "<br><center><b>"+title+"</b></center></br>";
					
					contentDetail = titleHtml + contentDetail;
				}
				checkShowButtonShowMoreInfo(contentDetail);
				showContentDetail(contentDetail);
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getResources().getBoolean(R.bool.isTab)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
	    // intial UI interface
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_detail);													
		try{	
			lnBack = (LinearLayout)findViewById(R.id.lnBack);
			txtNoNetWork = (TextView)findViewById(R.id.txtNoNetWork);
			wvContentDetail = (WebView)findViewById(R.id.wvContentDetail);
			tvShowMoreInfo = (TextView) findViewById(R.id.tvShowMoreInfo);
			
			// Zoom is disabled and SINGLE_COLUMN layout is requested, so the content is fitted to
			// the screen width rather than zoomed.
			final WebSettings webSettings = wvContentDetail.getSettings();
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(false);
			lnBack.setOnClickListener(onBackPress);
						
			// Opening a detail lowers the unread total by one, for example from 3 to 2. A total of
			// 0 is left unchanged and no broadcast is sent.
			int totalNotification = ISMAC.GetTotalNotification(this);
			if(totalNotification!=0){
				ISMAC.SetTotalNotification(this, --totalNotification);			
				MISAISMACCommon.raiseLocalBroadcast_CountNotifycation(this);
			}
			
			// Called last, because initData and the methods it reaches use the views bound above.
			initData();
		} catch(Exception ex){
			ex.printStackTrace();		
		}
	}
	
	

	

}
