/*
 * Shows a bundled HTML guide: initView loads an asset file, whose name comes from a string
 * resource, into the layout's WebView.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.webkit.WebView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;

public class WebGuideFragment extends BaseFragment {

    private WebView mWebview;

    @Override
    protected String getTAG() {
        return WebGuideFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        mWebview = view.findViewById(R.id.webview);
        mWebview.loadUrl("file:///android_asset/" + getString(R.string.state_internet_label_guide_file_html));
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_guide_connect_offline_docs;
    }


}
