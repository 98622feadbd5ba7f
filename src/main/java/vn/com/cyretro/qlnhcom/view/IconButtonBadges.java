/*
 * Shows an icon button with a tinted icon and an optional count badge, built from the
 * view_icon_button_badges layout. The attribute-taking constructors inflate the layout, read the
 * IconButtonBadges styleable into fields, then push those fields to the views through updateViews;
 * setNumberBadges repeats that push whenever the count changes. The one-argument constructor skips
 * the attribute step, so its views show the layout defaults until setNumberBadges is called.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.ResourceStyleables;

public class IconButtonBadges extends RelativeLayout {
    /**
     * Badge count; 0 hides the badge entirely, any other value shows it.
     */
    private int numberBadges = 0;
    private View rootView;
    /**
     * Kept because setNumberBadges and setTitle need a Context after construction.
     */
    private Context context;
    private Drawable backgroundDrawable;
    private int iconResId;
    /**
     * Tint colour resource for both the icon and the title; stays my_blue unless the XML sets
     * index 2.
     */
    private int iconColorRes = R.color.my_blue;
    private LinearLayout badgeLayout;
    private TextView badgeText;
    private ImageView iconView;

    public IconButtonBadges(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    /**
     * With null attrs nothing is read and the fields keep their defaults. Indexes: 0 background, 1
     * icon resource, 2 tint colour resource, 3 initial badge count. An exception is logged and
     * leaves the later fields at their defaults.
     */
    private void readStyleAttributes(Context context, AttributeSet attrs){
        if(attrs != null){
            TypedArray arr = context.obtainStyledAttributes(attrs, ResourceStyleables.IconButtonBadges, 0, 0);
            try {
                backgroundDrawable = arr.getDrawable(0);
                iconResId = arr.getResourceId(1,R.color.transparent);
                iconColorRes = arr.getResourceId(2, R.color.my_blue);
                numberBadges = arr.getInteger(3,0);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            } finally {
                arr.recycle();
            }
        }
    }
    private void initViews(){
        try {
            // A failed inflate is only logged; the lookups below then find no views and the fields
            // stay null.
            inflate(context, R.layout.view_icon_button_badges, this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        rootView = findViewById(R.id.mRootView);
        badgeLayout = (LinearLayout) findViewById(R.id.lnNumberBadges);
        badgeText = (TextView) findViewById(R.id.tvNumberBadges);
        iconView = findViewById(R.id.ivIcon);
    }
    private void updateViews(Context context){
        if(backgroundDrawable != null){
            rootView.setBackgroundDrawable(backgroundDrawable);
        }
        //set icon
        iconView.setImageResource(iconResId);
        // SRC_IN replaces the icon's colours with the tint while keeping its shape.
        iconView.setColorFilter(ContextCompat.getColor(context, iconColorRes), PorterDuff.Mode.SRC_IN);

        //set badges
        if(this.numberBadges == 0){
            badgeLayout.setVisibility(View.GONE);
        } else {
            badgeLayout.setVisibility(View.VISIBLE);
        }
        // Counts above 100 show as "99+" (250 gives "99+"); any other count shows its digits (7
        // gives "7").
        badgeText.setText(this.numberBadges > 100 ? "99+" : String.valueOf(this.numberBadges));
    }
    private void applyAttributes(Context context, AttributeSet attrs) {
        readStyleAttributes(context, attrs);
        updateViews(context);
    }
    public IconButtonBadges(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        applyAttributes(context, attrs);
    }

    public IconButtonBadges(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        applyAttributes(context, attrs);
    }

    public int getNumberBadges() {
        return numberBadges;
    }
    public void setNumberBadges(int value){
        numberBadges = value;
        updateViews(context);
    }
    /**
     * Shows the button's word under its icon, in the icon's tint colour.
     */
    public void setTitle(String title) {
        // The title view is looked up on every call instead of being cached in initViews.
        TextView titleText = (TextView) findViewById(R.id.tvIconTitle);
        titleText.setText(title);
        titleText.setTextColor(ContextCompat.getColor(context, iconColorRes));
        titleText.setVisibility(View.VISIBLE);
    }
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Clicks go to the inner root view rather than to this layout.
        rootView.setOnClickListener(onClickListener);
    }
}
