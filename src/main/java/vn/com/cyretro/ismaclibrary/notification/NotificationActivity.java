/*
 * Shows the locally stored notifications as a pull-to-refresh list and opens a detail screen when
 * an item is tapped. Each time the screen resumes, loadData reads the stored notifications on a
 * worker thread, sorts them newest first, keeps the first 20 and hands the result to the UI
 * thread, where NotifyDataToListView updates the adapter or shows the empty text. A pull to
 * refresh runs LoadFromServerAsyn, which asks the server for notifications and then rereads local
 * storage. Opening the screen resets the unread total to zero.
 */
package vn.com.cyretro.ismaclibrary.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.MISAISMACCommon;
import vn.com.cyretro.ismaclibrary.MISAPulltoRefreshListView;
import vn.com.cyretro.ismaclibrary.R;
import vn.com.cyretro.ismaclibrary.UserISMAC;

public class NotificationActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * khai bao bien
	 */
	Context context;
	/**
	 * Shown instead of the list when loadData produces no notifications.
	 */
	TextView txtEmpty;
	NotificaitonAdapter adapter;
	MISAPulltoRefreshListView lvData;	
	LinearLayout lnBack;
	
	/**
	 * Last list built by loadData, sorted newest first with at most 20 entries; it is assigned
	 * only on the UI thread.
	 */
	ArrayList<NotificationEntity> datasource;

	private View.OnClickListener onBack_Press = new View.OnClickListener() {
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
	 * A pull only triggers the server request; the visible list changes later, when onPostExecute
	 * rereads local storage.
	 */
	MISAPulltoRefreshListView.OnRefreshListener pull_refresh =new MISAPulltoRefreshListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			try{
				new LoadFromServerAsyn().execute();
			}catch(Exception exxx){}
		}
	};
	
	public class LoadFromServerAsyn extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute(){}

		@Override
		protected Object doInBackground(Void... params) {
		    try
		    {		    	
		    	// The call's return value is not used and any exception is discarded, so
		    	// onPostExecute runs and the list is reloaded whether or not the request
		    	// succeeded.
		    	ISMAC.getNotificationFromiSMAC(context, new UserISMAC(0, 1, "vi-VN"), "", ISMAC.GetAppID(context));
	    		
		    } catch(Exception exss){}
		    
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try
			{
				// The refresh indicator is closed first, then local storage is reread after 1000
				// ms.
				lvData.onRefreshComplete();
				
				lvData.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadData(context);
					}
				}, 1000);
				
			} catch(Exception exxx){}
			return;
		};
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	    // intial UI interface		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.notification);										
		try{
			context = this;
			lvData = (MISAPulltoRefreshListView)findViewById(R.id.pull_to_refresh_listview);
			lvData.setOnItemClickListener(this);
			lvData.setOnRefreshListener(pull_refresh);
			lvData.setLockScrollWhileRefreshing(true);
						
			txtEmpty = (TextView)findViewById(R.id.txtEmpty);
				
			lnBack = (LinearLayout)findViewById(R.id.lnBack);
			lnBack.setOnClickListener(onBack_Press);
			
			// Opening the list counts as seeing every notification: the unread total becomes 0 and
			// a local broadcast announces the new count.
			ISMAC.SetTotalNotification(this, 0);			
			MISAISMACCommon.raiseLocalBroadcast_CountNotifycation(this);
			
			adapter = new NotificaitonAdapter(this);
			lvData.setAdapter(adapter);
		} catch(Exception ex){
				
		}
	}
	
	/**
	 * read data from xml file
	 * @param _context
	 */
	void loadData(final Context _context){
		
		// The dialog is created on the UI thread and dismissed by the worker thread once loading
		// ends.
		final MISADialogLoading dialog = new MISADialogLoading(this);             
        dialog.show();
        
		new Thread(new Runnable() {
		    public void run() {
		    	try{
		    		// A local list is built here and the field is only replaced on the UI thread,
		    		// so a list the adapter already holds is never changed during the reload.
		    		ArrayList<NotificationEntity> list = new ArrayList<NotificationEntity>();
		    		XMLHelper helper = new XMLHelper();
		    		list = helper.getAllNotifications(_context);
		    		
		    		if(list!=null && list.size()>0){
		    			// Comparing obj2 to obj1 gives descending order, so a notification created
		    			// later is placed before an earlier one. Both ISO date strings are parsed
		    			// again on each comparison.
		    			Collections.sort(list, new Comparator<NotificationEntity>() {
		        			public int compare(NotificationEntity obj1, NotificationEntity obj2) {
		        				return (MISAISMACCommon.convertISOStringToDate(obj2.getCreateDate()).compareTo(MISAISMACCommon.convertISOStringToDate(obj1.getCreateDate())));
		        			}
		        		});	    		
		    		}
		   
		    		
		    		// Keeps the 20 newest entries. With 25 items, the loop removes indices 24 down
		    		// to 20. Removing from the end means no remaining index shifts during the
		    		// loop.
		    		if(list.size()>20){
		    			for (int i = list.size()-1; i >= 20; i--) {
		    				list.remove(i);
						}
		    		}
		    		final ArrayList<NotificationEntity> result = list;
		    		runOnUiThread(new Runnable() {
		    			@Override
		    			public void run() {
		    				datasource = result;
		    				NotifyDataToListView.run();
		    			}
		    		});
		    	}catch(Exception ex){
		    		dialog.dismiss();
		    	}
		    	dialog.dismiss();
		    }
		  }).start();
		
	}
	
	 /**
     * notifi data to listview
     */
    private Runnable NotifyDataToListView = new Runnable() {
        @Override
        public void run() {
        	try{
        		// With data, the adapter receives the new list. Without data, the adapter's
        		// current list is cleared in place, so it shows nothing even though the view is
        		// hidden.
        		if(datasource!=null && datasource.size()>0){
        			txtEmpty.setVisibility(View.GONE);
        			lvData.setVisibility(View.VISIBLE);
    			
        			adapter.setListData(datasource);
        			adapter.notifyDataSetChanged();
        		}else{
        			txtEmpty.setVisibility(View.VISIBLE);
        			lvData.setVisibility(View.GONE);
        		
        			adapter.getListData().clear();
        			adapter.notifyDataSetChanged();
        		}
			}catch(Exception ex){}
        }
    };

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			NotificationEntity entity = adapter.getItem(position);
			if(entity!=null){
				Intent intent = new Intent(view.getContext(), NotificationDetail.class);				
				intent.putExtra("ID", entity.getNotificationID());
				intent.putExtra("TITLE", entity.getTitle());
				intent.putExtra("DETAILURI", entity.getDetailUri());
				intent.putExtra("ISFORCEREAD", entity.isForceRead);
				
				// The detail text is handed over through ISMAC storage rather than an intent
				// extra. Null or whitespace-only content is stored as "", which makes the detail
				// screen download the content from DETAILURI.
				if(entity.getContentDetail()==null || (entity.getContentDetail()!=null && entity.getContentDetail().trim().length()==0)){
					ISMAC.SetContentDetail(this, "");
				}else{
					ISMAC.SetContentDetail(this, entity.getContentDetail());
				}
				this.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			
			// The list is reloaded on every resume, so anything the detail screen saved to local
			// storage is visible on return.
			loadData(this);			
		} catch (Exception e) {
			
		}
	}

}
