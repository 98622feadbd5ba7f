package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Calendar;

import vn.com.cyretro.changesetmanager.FileUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.business.SupportContactBL;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;

public class ProductInfoFragment extends BaseFragment {

    /**
     * Taken from the inflated view and used by the help and guide click handlers. The help handler
     * casts it to SettingsActivity.
     */
    private Context context;
    private TextView dbInfoText;
    private LinearLayout moreInfoLayout;
    private LinearLayout newFeatureLayout;


    @Override
    protected void initView(View view) {
        try {
            context = view.getContext();

            try {
                TextView appVersionNameTextView = (TextView) view.findViewById(R.id.tvAppVersion);
                moreInfoLayout = (LinearLayout) view.findViewById(R.id.lnMoreInfoApp);
                dbInfoText = (TextView) view.findViewById(R.id.tvDBAppInfoFile);
                newFeatureLayout = (LinearLayout) view.findViewById(R.id.layoutNewFeature);
                if (appVersionNameTextView != null) {
                    String versionName = MISACommon.getAppVersionName(getActivity(), true);
                    appVersionNameTextView.setText(getString(R.string.more_setting_product_info_label_app_version, versionName));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView copyRightTextView = (TextView) view.findViewById(R.id.tvCopyRight);
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            // When the current year equals the fixed start year, only that year is shown;
            // otherwise the text is the range from the start year to the current year.
            String textCopyRight = getString(R.string.more_setting_product_info_label_copyright, currentYear == 2015 ? String.valueOf(currentYear) : "2015-" + currentYear);
            if (copyRightTextView != null) {
                copyRightTextView.setText(textCopyRight);
            }

            view.findViewById(R.id.layoutWeb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://www.%s", SupportContactBL.getSupportInfo().get("WEBSITE_SUPPORT"))));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            view.findViewById(R.id.layoutHelp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Works only when the host is SettingsActivity; any other host makes the
                        // cast throw, and the stack trace is printed.
                        MISACommon.openHelpPage((SettingsActivity) context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            newFeatureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        MISACommon.disableViewTemporarily(v);
                        MISACommon.openGuideLink(context);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            view.findViewById(R.id.tvCompany).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            TextView linkWebTextView = (TextView) view.findViewById(R.id.tvLinkWeb);
            // Uses the same WEBSITE_SUPPORT value as the web row, so the label shows the address
            // that row opens.
            linkWebTextView.setText(String.format("www.%s", SupportContactBL.getSupportInfo().get("WEBSITE_SUPPORT")));

            // Called last because it needs moreInfoLayout and dbInfoText, which are bound above.
            loadDatabaseSize();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_product_information;
    }

    /**
     * Loads the database sizes in the background and shows them.
     */
    private void loadDatabaseSize() {
        // The row stays hidden until both sizes have been measured and written.
        moreInfoLayout.setVisibility(View.GONE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Size measurement can touch the whole database file or folder, so it runs on
                    // a new thread rather than the UI thread.
                    String filePath = MSDBManager.getSingleton().getFullPath();
                    final long normalFileSize = FileUtils.getFileFolderSize(new File(filePath));

                    long eventSourcingFileSize = MSDBManagerEventSourcing.getSingleton().getEventSourcingDataSize();
                    // If the fragment is no longer attached, getActivity is null and the result is
                    // dropped.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Shows the main database size, then the event-sourcing size,
                                    // as "DB: <main> - <event sourcing>", each formatted by
                                    // MISACommon.formatFileSize.
                                    dbInfoText.setText(String.format("DB: %s - %s",
                                            MISACommon.formatFileSize(normalFileSize),
                                            MISACommon.formatFileSize(eventSourcingFileSize)));
                                    moreInfoLayout.setVisibility(View.VISIBLE); // When done, show this layout
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });

                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }).start();
    }

}
