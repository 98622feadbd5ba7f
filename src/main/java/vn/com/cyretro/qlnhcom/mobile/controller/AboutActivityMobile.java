package vn.com.cyretro.qlnhcom.mobile.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import vn.com.cyretro.changesetmanager.FileUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.SupportContactBL;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;

/**
 * About activity
 */
public class AboutActivityMobile extends BaseActivity {

    /**
     * Row holding the database size text. It stays hidden until a background size read succeeds.
     */
    private LinearLayout moreInfoLayout;
    //tvDBAppInfoFile
    private TextView dbInfoText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Gets app version label.
     *
     * @return the app version label
    */
    private String getAppVersionLabel() {
        return getString(R.string.more_setting_product_info_label_app_version,
            MISACommon.getAppVersionName(this, true));
    }

    /**
     * Shows the database and event sourcing data sizes, computed on a background thread.
     */
    private void loadDatabaseInfo(){
        // Hidden first, so a failed read leaves the row hidden rather than showing empty or stale
        // text.
        moreInfoLayout.setVisibility(View.GONE);
        // File and database size reads can be slow, so they run off the main thread.
        Thread thread = new Thread(new Runnable() {
            public void run(){
                try
                {
                    String filePath = MSDBManager.getSingleton().getFullPath();
                    // Total size of the file or folder found at the main database path.
                    final long fileSize = FileUtils.getFileFolderSize(new File(filePath));
                    final long eventSourcingSize = MSDBManagerEventSourcing.getSingleton().getEventSourcingDataSize();
                    // Views may only be changed on the UI thread, so the formatted result is
                    // posted back there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try{
                                // Produces "DB: <main size> - <event sourcing size>", with each
                                // size formatted by the common helper.
                                String result = String.format("DB: %s - %s",  MISACommon.formatFileSize(fileSize), MISACommon.formatFileSize(eventSourcingSize));
                                dbInfoText.setText(result);
                                moreInfoLayout.setVisibility(View.VISIBLE);
                            }catch (Exception ex){
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    // Any failure while reading either size is only logged, and the info row stays
                    // hidden.
                    MISACommon.logException(ex);
                }
            }
        });
        thread.start();

    }

    @Override
    public void initView() {
        // Both fields must be bound before loadDatabaseInfo is called at the end of this method.
        moreInfoLayout = (LinearLayout) findViewById(R.id.lnMoreInfoApp);
        dbInfoText = (TextView) findViewById(R.id.tvDBAppInfoFile);

        //findviews
        TextView tvVersion = findViewById(R.id.tvVersion);
        ImageView ivBack = findViewById(R.id.ivBack);
        TextView tvSupportWeb = findViewById(R.id.tvLinkWeb);
        tvVersion.setText(getAppVersionLabel());

        //setlistener
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvCompany).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example"));
                startActivity(browserIntent);
            }
        });
        ImageRenderer.render(ivBack);
        findViewById(R.id.rlHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Weighing staff get a separate help page. Every other role, including when no
                    // role is set, gets the general mobile help link.
                    if (AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.common_link_help_mobile_for_staff_weigh)));
                        startActivity(browserIntent);
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.common_link_help_mobile)));
                        startActivity(browserIntent);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

            }
        });
        findViewById(R.id.rlWebsite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                try {
                    String website = "http://www." + SupportContactBL.getSupportInfo().get("WEBSITE_SUPPORT");
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        findViewById(R.id.layoutNewFeature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                   // Disables the row for a moment to guard against repeated taps opening the
                   // guide more than once.
                   MISACommon.disableViewTemporarily(v);
                   MISACommon.openGuideLink(AboutActivityMobile.this);
               } catch (Exception e) {
                   MISACommon.logException(e);
               }
            }
        });

        //init data

        // Copyright
        try {
            final TextView tvCopyRight = (TextView) findViewById(R.id.tv1);
            Calendar cal = Calendar.getInstance();
            final int curYear = cal.get(Calendar.YEAR);
            // When the current year equals the fixed start year, only that year is shown. Any
            // other year gives "start-current", for example the start year, a dash, then this
            // year.
            final String timeCopy = curYear == 2015 ? String.valueOf(curYear) : "2015-" + curYear;
            final String copyRightString = getString(R.string.more_setting_product_info_label_copyright, timeCopy);
            if (tvCopyRight != null)
                tvCopyRight.setText(copyRightString);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        tvSupportWeb.setText(String.format("www.%s", SupportContactBL.getSupportInfo().get("WEBSITE_SUPPORT")));
        // Starts the asynchronous size read once every view and listener is in place.
        loadDatabaseInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reapplied on every resume, so the keep-awake setting takes effect again whenever the
            // user returns to this screen.
            MISACommon.applyWakeLockSetting(AboutActivityMobile.this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.mobile_about_activity;
    }
}
