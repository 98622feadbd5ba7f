/*
 * Shows payment cards as a bottom-sheet list backed by PaymentCardAdapter and lets the user
 * continue with one of them. The caller sets the cards, the preselected card and the listener
 * before the dialog is set up, because setupDialog reads all three. If the preselected card is in
 * the list, setup enables the continue button and scrolls to that card; otherwise the button
 * starts disabled. Pressing continue passes the adapter's current selection to the listener.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import app.pos.ui.PaymentCardAdapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Card;

public class BSPaymentOptionDialog extends BottomSheetDialogFragment {

    private List<Card> cards;
    private PaymentCardAdapter adapter;
    private RecyclerView recyclerView;
    private Card selectedCard;
    private Button continueButton;
    /**
     * One object serves two roles: it is the adapter's selection listener and it receives the
     * continue callback.
     */
    private IPaymentTypeAdapter listener;

    private void setupAdapter(List<Card> cards) {
        adapter = new PaymentCardAdapter(getActivity());
        adapter.setDataList(cards);
        // The highlighted row comes from matching selectedCard against the list, so the cards must
        // be set before this runs.
        adapter.setPositionSelected(findSelectedPosition());
        adapter.setSelectionListener(listener);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Guarded because the button exists only after setupDialog has inflated the layout. Before
     * that, this call does nothing.
     */
    public void disableContinueButton() {
        if (continueButton != null) {
            continueButton.setEnabled(false);
            continueButton.setAlpha(0.5f);
        }
    }

    public void enableContinueButton() {
        if (continueButton != null) {
            continueButton.setEnabled(true);
            continueButton.setAlpha(1f);
        }
    }

    /**
     * Cards are matched by ID, and the first match wins. For example, with IDs A, B, C and a
     * selected ID of B, the result is 1. The result is -1 when no card is selected or none of the
     * IDs match.
     */
    public int findSelectedPosition() {
        int position = -1;
        if (selectedCard != null) {
            for (int i = 0; i < cards.size(); i++) {
                if (TextUtils.equals(selectedCard.getCardID(), cards.get(i).getCardID())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public void setSelectedCard(Card card) {
        this.selectedCard = card;
    }

    public void setListener(IPaymentTypeAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getActivity(), R.layout.payment_option_bottom_sheet, null);
        recyclerView = contentView.findViewById(R.id.rcPaymentOptionList);
        continueButton = contentView.findViewById(R.id.btnContinue);

        dialog.setContentView(contentView);
        // The inflated view sits inside the bottom sheet's container. The container's layout
        // params carry the BottomSheetBehavior that the callback is attached to.
        CoordinatorLayout.LayoutParams layoutParams = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams());
        CoordinatorLayout.Behavior behavior = layoutParams
                .getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }

        // Any failure during setup is logged. The sheet then shows whatever was set up before the
        // failure.
        try {
            int position = findSelectedPosition();
            setupAdapter(cards);
            setupRecyclerView();
            // This sets only the starting state. Later changes rely on outside calls to the public
            // enable and disable methods.
            if (position == -1) {
                disableContinueButton();
            }
            else {
                enableContinueButton();
            }
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            // The adapter's live selection is sent, which may differ from the card
                            // passed to setSelectedCard.
                            listener.onContinuePayment(adapter.getSelectedCard());
                        }
                    }
                    catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            });

            if (position != -1) {
                // The scroll runs 300 ms later instead of during setup, and it is skipped if the
                // list view is gone by then.
                recyclerView.postDelayed(new Runnable() {
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(position);
                        }
                    }
                }, 300);
            }

        }
        catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Both handlers are empty, so sliding or changing the sheet's state does nothing here.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * The caller implements this. The continue button calls onContinuePayment, and the whole
     * interface is handed to the adapter as its selection listener.
     */
    public interface IPaymentTypeAdapter {
        void onSelectedItem(Card card);
        void onContinuePayment(Card card);

    }
}
