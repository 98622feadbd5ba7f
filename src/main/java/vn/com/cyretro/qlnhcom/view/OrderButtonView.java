/*
 * Builds one menu cell from an OrderMenuButton. The constructor stores the button, sets weighted
 * full-size layout params on itself, then inflates view_order_button into itself and binds the
 * button's icon and title. The layout params are set before inflation, so the cell is already
 * sized by weight when its children are added.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;

/**
 * One weighted cell in the order menu bar showing the icon and the title of an OrderMenuButton.
 */
public class OrderButtonView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    /*
     * Button của menu order
     *
     * */
    private OrderMenuButton button;

    /*
     * Icon button
     * */
    public ImageView iconView;
    /*
     * Khung func button
     * */
    public LinearLayout funcLayout;

    private boolean selected;

    public OrderButtonView(Context context, OrderMenuButton button, boolean selected) {
        super(context);
        this.context = context;
        this.button = button;
        this.selected = selected;
        this.inflater = LayoutInflater.from(context);
        // The params must be set here, as the view is created in code without XML layout
        // attributes.
        initLayoutParams();
        initViews();
    }


    private void initViews() {
        inflater.inflate(R.layout.view_order_button, this);

        iconView = (ImageView) findViewById(R.id.imgIconButton);
        funcLayout = (LinearLayout) findViewById(R.id.llFuncButton);

        bindIcon();
    }


    private void bindIcon() {
        // The icon and title are read only once, at construction, so later changes to the button
        // object are not shown.
        iconView.setImageResource(button.getIcon());
        ((TextView) findViewById(R.id.tvTitleButton)).setText(button.getTitle());
    }

    /**
     * hàm  khởi tạo layout param
     */
    private void initLayoutParams() {
        // With weight 1 and MATCH_PARENT, sibling cells in the same LinearLayout split the bar by
        // weight.
        LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpi.weight = 1.0f;
        setLayoutParams(lpi);
    }

}
