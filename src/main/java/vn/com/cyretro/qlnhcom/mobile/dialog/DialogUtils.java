/*
 * Builds and shows the app's modal dialogs and one tooltip popup through static helpers, none of
 * which keeps state between calls. Most confirmation helpers follow the same steps. They inflate
 * dialog_confirmation, fill in the title and message, and relabel or hide the accept and cancel
 * buttons. They then create an AlertDialog and store it as each button's view tag, so click
 * handlers attached before the dialog existed can fetch it and dismiss it. Thin wrappers only
 * choose labels or flags and delegate; message helpers use dialog_message with one button, the
 * order summary uses dialog_order_info, and two split-paid helpers hand a ConfirmDialog to a
 * FragmentManager.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.popup.popup.RelativePopupWindow;

/**
 * tiện ích dialog
 */
@SuppressLint("all")
public class DialogUtils {
    // ====================================================================================
    // ================================CONFIRM DIALOG======================================
    // ====================================================================================

    /**
     * dialog ok ko cancel
     */
    public static void showConfirmDialog(Activity activity, String title, String content, final OnClickListener onAcceptListener) {
        // Passing null for both button texts makes showConfirmDialogWithButtons skip relabelling,
        // so the layout's own accept and cancel labels stay as they are.
        showConfirmDialogWithButtons(activity, title, content, null, null, onAcceptListener);
    }

    /**
     * dialog ok ko cancel
     *
     * @param acceptText có thể customize button name in dialog
     * @param cancelText có thể customize button name in dialog
     */
    public static void showConfirmDialogWithButtons(Activity activity, String title, String content, String acceptText, String cancelText, final OnClickListener onAcceptListener) {
        // Any exception while inflating, binding or showing goes to MISACommon.logException, and
        // the dialog just does not appear; nothing is returned to the caller. Only the accept
        // button reaches the caller's listener; cancel just closes.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogLayout = inflater.inflate((R.layout.dialog_confirmation), null);
            TextView tvDialogTitle = dialogLayout.findViewById(R.id.tv_dialog_title);
            // A null or empty title falls back to the url_app string resource, so the header is
            // never left blank.
            if (TextUtils.isEmpty(title)) {

                tvDialogTitle.setText(activity.getString(R.string.url_app));
            } else {
                tvDialogTitle.setText(title);
            }
            TextView tvContentDialog = dialogLayout.findViewById(R.id.tvMessage);
            tvContentDialog.setText(content);

            LinearLayout btn_title_dialog_close = dialogLayout.findViewById(R.id.btn_title_dialog_close);
            // The header close row is hidden, so this variant offers only the two buttons.
            btn_title_dialog_close.setVisibility(View.GONE);

            final Button btnCancel = dialogLayout.findViewById(R.id.dialog_key_btnCancel);
            final Button btnAccept = dialogLayout.findViewById(R.id.dialog_key_btnAccept);
            // Each button is wired only if the layout provides it. A non-null text replaces the
            // label in upper case, so "ok" is shown as "OK".
            if (btnAccept != null) {
                if (acceptText != null) {
                    btnAccept.setText(acceptText.toUpperCase());
                }
                btnAccept.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The caller's listener runs before dismissal and receives the accept
                            // button as its view. If it throws, the catch prints the trace, and
                            // the dialog stays open because dismiss is never reached.
                            if (onAcceptListener != null)
                                onAcceptListener.onClick(v);
                            // The listener is attached before the dialog exists, so it reaches the
                            // dialog through the view tag that is set after builder.create().
                            AlertDialog dialog = (AlertDialog) v.getTag();
                            dialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            if (btnCancel != null) {
                if (cancelText != null) {
                    btnCancel.setText(cancelText.toUpperCase());
                }
                // Cancel reports nothing to the caller here; it only dismisses through the tag.
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AlertDialog dialog = (AlertDialog) v.getTag();
                            dialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            builder.setView(dialogLayout);
            // setView must come before create() so the custom layout becomes the dialog's content.
            // The tags are set before show, so by the time a user can press a button its tag
            // already holds this dialog.
            Dialog Dialog = builder.create();
            btnCancel.setTag(Dialog);// set dialog for tag
            btnAccept.setTag(Dialog);

            // Dialog's default cancelable setting is kept, so a back press can close this dialog
            // without calling onAcceptListener.
            Dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * dialog message chung với message hiện tại
     */
    public static void showConfirmDialogWithCallback(Activity context, String title, String message, String acceptText, String cancelText, final IConfirmDialog confirmListener) {
        // Unlike the helper above, both buttons report to confirmListener, and both texts are
        // applied as given, without a null check or upper-casing. Back press and outside touch are
        // turned off below, so pressing a button is the only way out.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = context.getLayoutInflater();
            View dialogLayout = inflater.inflate((R.layout.dialog_confirmation), null);
            TextView tvDialogTitle = dialogLayout.findViewById(R.id.tv_dialog_title);
            // A null or empty title falls back to url_app, as in showConfirmDialogWithButtons.
            if (TextUtils.isEmpty(title)) {
                tvDialogTitle.setText(context.getString(R.string.url_app));
            } else {
                tvDialogTitle.setText(title);

            }
            TextView tvContentDialog = dialogLayout.findViewById(R.id.tvMessage);
            tvContentDialog.setText(message);

            LinearLayout btn_title_dialog_close = dialogLayout.findViewById(R.id.btn_title_dialog_close);
            btn_title_dialog_close.setVisibility(View.GONE);

            Button btnCancel = dialogLayout.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = dialogLayout.findViewById(R.id.dialog_key_btnAccept);
            btnAccept.setText(acceptText);
            btnCancel.setText(cancelText);

            // One handler serves both cancel and the header close row. It calls onClickCancel
            // first and then dismisses through the view tag; if onClickCancel throws, the dialog
            // stays open.
            OnClickListener dismissDialogListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (confirmListener != null) {
                            confirmListener.onClickCancel();
                        }
                        AlertDialog dialog = (AlertDialog) v.getTag();
                        dialog.dismiss();


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            btn_title_dialog_close.setOnClickListener(dismissDialogListener);
            btnCancel.setOnClickListener(dismissDialogListener);
            // Accept follows the same order as cancel: the callback first, then dismissal.
            btnAccept.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (confirmListener != null) {
                            confirmListener.onClickAccept();
                        }
                        AlertDialog dialog = (AlertDialog) v.getTag();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            builder.setView(dialogLayout);
            Dialog Dialog = builder.create();
            // With both flags false, neither a back press nor a touch outside closes the dialog,
            // so every close goes through a button and its callback.
            Dialog.setCancelable(false);
            Dialog.setCanceledOnTouchOutside(false);
            btnCancel.setTag(Dialog);
            btnAccept.setTag(Dialog);
            Dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * dialog message  theo dạng Yes / No dialog
     */
    public static void showYesNoDialog(Activity context, String title, String message, final IConfirmDialog confirmListener) {
        // Uses fixed settings: cancelable true, cancel button shown, and nameButton null, so the
        // upper-cased yes/no resource labels apply.
        showConfirmDialogFull(context, title, message, confirmListener, true, true, null);
    }

    /**
     * dialog message chung
     *
     * @param title           tiêu đề dialog
     * @param message         nội dung dialog
     * @param showCancel      có show cancel không, ko thì ẩn nút this, ko gọi tới nút cancel
     */
    public static void showConfirmDialogFull(final Activity context, String title, String message, final IConfirmDialog confirmListener,
                                             boolean cancelable, boolean showCancel, INameButton nameButton) {
        // Returns at once when the activity is destroyed or finishing, so no dialog is built for
        // an activity that is going away. No callback fires in that case.
        try {
            if (context.isDestroyed() || context.isFinishing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = context.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_confirmation, null);
            TextView tvDialogTitle = dialogLayout.findViewById(R.id.tv_dialog_title);
            // The title is used exactly as given, with no url_app fallback, unlike the helpers
            // above.
            tvDialogTitle.setText(title);
            TextView tvContentDialog = dialogLayout.findViewById(R.id.tvMessage);
            tvContentDialog.setText(message);

            LinearLayout btn_title_dialog_close = dialogLayout.findViewById(R.id.btn_title_dialog_close);
            btn_title_dialog_close.setVisibility(View.GONE);

            Button btnCancel = dialogLayout.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = dialogLayout.findViewById(R.id.dialog_key_btnAccept);
            // These defaults are the upper-cased no/yes strings; a non-null nameButton replaces
            // them further down.
            btnCancel.setText(context.getString(R.string.common_dialog_btn_no).toUpperCase());
            btnAccept.setText(context.getString(R.string.common_dialog_btn_yes).toUpperCase());

            // With showCancel false the only visible button is accept, and the header row is also
            // hidden. onClickCancel can then never be called; a back press, if cancelable allows
            // it, closes the dialog with no callback at all.
            if (!showCancel) {
                btnCancel.setVisibility(View.GONE);
            }
            // Both handlers call confirmListener before dismissing through the tag. An exception
            // in the callback is printed, and the dialog then stays open.
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (confirmListener != null) {
                            confirmListener.onClickCancel();
                        }
                        AlertDialog dialog = (AlertDialog) v.getTag();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            btnAccept.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (confirmListener != null) {
                            confirmListener.onClickAccept();
                        }
                        AlertDialog dialog = (AlertDialog) v.getTag();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // This runs after the defaults are set, so nameButton wins. Its texts are used exactly
            // as returned and are not upper-cased: a getNameOK() of "Save" shows "Save", while the
            // default label would have been upper-cased.
            if(nameButton != null){

                btnCancel.setText(nameButton.getNameCancel());
                btnAccept.setText(nameButton.getNameOK());
            }
            builder.setView(dialogLayout);
            Dialog Dialog = builder.create();

            btnCancel.setTag(Dialog);
            btnAccept.setTag(Dialog);
            // With cancelable false the buttons are the only way to close the dialog; with true it
            // may close without any IConfirmDialog callback.
            Dialog.setCancelable(cancelable);
            Dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Receives the result of the confirmation helpers: onClickAccept from the accept button,
     * onClickCancel from cancel or from a close row that shares the cancel handler. Helpers
     * dismiss the dialog themselves; most call the callback before dismissing, but
     * showConfirmDialogWithCloseOption dismisses first.
     */
    public interface IConfirmDialog {
        public void onClickAccept();

        public void onClickCancel();
    }
    /**
     * Supplies replacement button labels for showConfirmDialogFull. Each getter is read once,
     * after the default labels are set.
     */
    public interface INameButton {
        public String getNameCancel();

        public String getNameOK();
    }

    /**
     * hiển thị dialog theo type
     *
     * @param yesnoType nếu true => mở dialog yesno =>ngược lại mở dialog callback
     */
    public static void showDialogByChoice(final Activity context, String title, String content, boolean yesnoType, OnClickListener onAcceptListener) {
        // True passes the yes/no strings, which the callee upper-cases. False goes through
        // showConfirmDialog with null texts, so the layout's labels remain. In both cases only
        // accept reaches onAcceptListener.
        if (yesnoType) {
            showConfirmDialogWithButtons(context, title, content, context.getString(R.string.common_dialog_btn_yes), context.getString(R.string.common_dialog_btn_no), onAcceptListener);
        } else {
            showConfirmDialog(context, title, content, onAcceptListener);
        }
    }

    /**
     * dialog message
     */
    public static void showHtmlConfirmDialog(Activity context, String title, String message, String acceptText, String cancelText, boolean sortButton, final IConfirmDialog confirmListener) {
        // The message is parsed as HTML, so tags such as <b> render as styling. A null acceptText
        // or cancelText keeps the layout label; otherwise the text is upper-cased. Default
        // cancelability is kept, so a back press can close the dialog without a callback.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = context.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_confirmation, null);
            TextView tvDialogTitle = dialogLayout.findViewById(R.id.tv_dialog_title);
            tvDialogTitle.setText(title);
            TextView tvContentDialog = dialogLayout.findViewById(R.id.tvMessage);
            // BufferType.SPANNABLE stores the text as a Spannable, so the styling spans from the
            // parsed HTML are kept.
            tvContentDialog.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);

            LinearLayout btn_title_dialog_close = dialogLayout.findViewById(R.id.btn_title_dialog_close);
            btn_title_dialog_close.setVisibility(View.GONE);

            Button btnAccept = dialogLayout.findViewById(R.id.dialog_key_btnAccept);
            Button btnCancel = dialogLayout.findViewById(R.id.dialog_key_btnCancel);
            if (acceptText != null) {
                btnAccept.setText(acceptText.toUpperCase());
            }
            if (cancelText != null) {
                btnCancel.setText(cancelText.toUpperCase());
            }


            // Cancel and the header close row share this handler. It calls onClickCancel before
            // dismissing, and a throwing callback leaves the dialog open.
            OnClickListener dismissDialogListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (confirmListener != null) {
                            confirmListener.onClickCancel();
                        }
                        AlertDialog dialog = (AlertDialog) v.getTag();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // The close row is hidden above, but it is still wired and tagged like cancel, so
            // making it visible would route it to onClickCancel.
            btn_title_dialog_close.setOnClickListener(dismissDialogListener);
            btnCancel.setOnClickListener(dismissDialogListener);
            btnAccept.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (confirmListener != null) {
                            confirmListener.onClickAccept();
                        }
                        AlertDialog dialog = (AlertDialog) v.getTag();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            builder.setView(dialogLayout);

            Dialog Dialog = builder.create();
            btn_title_dialog_close.setTag(Dialog);
            btnCancel.setTag(Dialog);
            btnAccept.setTag(Dialog);


            Dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * show dialog yes/no nội dung hỗ trợ html để hiển thị các tag enter, <b>
     */
    public static void showYesNoHtmlDialog(Activity context, String title, String message, boolean sortButton, final IConfirmDialog confirmListener) {
        // Relays to showHtmlConfirmDialog with the yes/no resource labels, which the callee
        // upper-cases.
        showHtmlConfirmDialog(context, title, message, context.getString(R.string.common_dialog_btn_yes), context.getString(R.string.common_dialog_btn_no), sortButton, confirmListener);
    }

    /**
     * Accepts any Context and inflates with LayoutInflater.from instead of an Activity's inflater.
     * Here each button dismisses before it calls confirmListener, and failures in the callback go
     * to MISACommon.logException instead of printStackTrace. Button labels are not upper-cased.
     */
    public static void showConfirmDialogWithCloseOption(Context context, String title, String message, boolean isHtml, boolean isShowDialogTitle, final IConfirmDialog confirmListener) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogLayout = inflater.inflate((R.layout.dialog_confirmation), null);

            TextView tvDialogTitle = dialogLayout.findViewById(R.id.tv_dialog_title);
            tvDialogTitle.setText(title);

            TextView tvContentDialog = dialogLayout.findViewById(R.id.tvMessage);
            // isHtml decides between HTML parsing and plain text for the message; the title is
            // always plain.
            if (isHtml) {
                tvContentDialog.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
            } else {
                tvContentDialog.setText(message);

            }
            LinearLayout lnDialogTitle = dialogLayout.findViewById(R.id.btn_title_dialog_close);
            if (isShowDialogTitle) {
                lnDialogTitle.setVisibility(View.VISIBLE);

            } else {
                lnDialogTitle.setVisibility(View.GONE);

            }
            // The header row only dismisses through its tag and never calls confirmListener, so
            // closing this way reports neither accept nor cancel.
            lnDialogTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    AlertDialog dialog = (AlertDialog) v.getTag();
                    dialog.dismiss();
                }
            });
            final Button btnCancel = dialogLayout.findViewById(R.id.dialog_key_btnCancel);
            btnCancel.setText(context.getString(R.string.common_dialog_btn_no));

            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dismissal comes before the callback, so a callback that opens another
                        // dialog does so after this one has closed.
                        AlertDialog dialog = (AlertDialog) v.getTag();
                        dialog.dismiss();
                        if (confirmListener != null) {
                            confirmListener.onClickCancel();
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            Button btnAccept = dialogLayout.findViewById(R.id.dialog_key_btnAccept);
            btnAccept.setText(context.getString(R.string.common_dialog_btn_yes));
            btnAccept.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog dialog = (AlertDialog) v.getTag();
                        dialog.dismiss();
                        if (confirmListener != null) {
                            confirmListener.onClickAccept();
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            alertDialogBuilder.setView(dialogLayout);
            AlertDialog alertDialog = alertDialogBuilder.create();
            btnCancel.setTag(alertDialog);
            btnAccept.setTag(alertDialog);
            lnDialogTitle.setTag(alertDialog);
            alertDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //show dialog cannot cancel order in resume app
    public static void showCancelInResumeDialog(final Context context, FragmentManager fragmentManager, AcceptDialog.OnClickDialogListener onClickDialogListener){
        // setCancelable2(false) is called before show, so the message can only be closed
        // through its button.
        AcceptDialog acceptDialog = new AcceptDialog(context.getString(R.string.device_cancel_in_resume_app_message), onClickDialogListener);
        acceptDialog.setCancelable2(false);
        acceptDialog.show(fragmentManager);
    }

    /**
     * hiển thị popup tổng số food, drink, combo
     */
    public static void showOrderInfoDialog(Activity context, String moneyPerCustomer, int lechang, int leuong, int setcombo) {
        // Delegates with a null ICreateDialog. The callee already catches its own exceptions, so
        // this outer catch is reached only if the call itself throws.
        try {
            showOrderInfoDialogWithCallback(context, moneyPerCustomer, lechang, leuong, setcombo, null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Each count above zero fills its row from a format string, and zero or below hides that row.
     * For example, lechang=3, leuong=0 and setcombo=1 show the food and combo rows, hide the drink
     * row, and keep tvTotalItem. Only all three exactly zero hides tvTotalItem, so -1, 0, 0 hides
     * every row but keeps that header.
     */
    public static void showOrderInfoDialogWithCallback(Activity context, String moneyPerCustomer, int lechang, int leuong, int setcombo, final ICreateDialog createDialog) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = context.getLayoutInflater();
            View dialogLayout = inflater.inflate((R.layout.dialog_order_info), null);

            LinearLayout lnSumFood = dialogLayout.findViewById(R.id.lnSumFood);
            LinearLayout lnSumDrink = dialogLayout.findViewById(R.id.lnSumDrink);
            LinearLayout lnSumCombo = dialogLayout.findViewById(R.id.lnSumCombo);
            LinearLayout lnMoneyPerCustomer = dialogLayout.findViewById(R.id.lnMoneyPerCustomer);
            TextView tvSumFood = dialogLayout.findViewById(R.id.tvSumFood);
            TextView tvSumDrink = dialogLayout.findViewById(R.id.tvSumDrink);
            TextView tvSumCombo = dialogLayout.findViewById(R.id.tvSumCombo);
            TextView tvMoneyPerCustomer = dialogLayout.findViewById(R.id.tvMoneyPerCustomer);
            if (lechang > 0) {
                // The count is turned into a String with + "" before String.format. The result is
                // parsed as HTML so the resource string can carry markup.
                tvSumFood.setText(Html.fromHtml(String.format(context.getString(R.string.more_info_label_food), lechang + "")));
            } else {
                lnSumFood.setVisibility(View.GONE);
            }
            if (leuong > 0) {
                tvSumDrink.setText(Html.fromHtml(String.format(context.getString(R.string.more_info_label_drink), leuong + "")));
            } else {
                lnSumDrink.setVisibility(View.GONE);
            }
            if (setcombo > 0) {
                tvSumCombo.setText(Html.fromHtml(String.format(context.getString(R.string.more_info_label_combo), setcombo + "")));
            } else {
                lnSumCombo.setVisibility(View.GONE);
            }
            if (lechang == 0 && leuong == 0 && setcombo == 0) {
                TextView tvTotalItem = dialogLayout.findViewById(R.id.tvTotalItem);
                tvTotalItem.setVisibility(View.GONE);
            }
            // The money row is hidden when PermissionManager reports that order totals must not be
            // shown, or when moneyPerCustomer is null or empty. Otherwise the text is formatted
            // and parsed as HTML like the counts.
            if (PermissionManager.getInstance().isNotShowTotalAmountOrder() || TextUtils.isEmpty(moneyPerCustomer)) {
                lnMoneyPerCustomer.setVisibility(View.GONE);
            } else {
                tvMoneyPerCustomer.setText(Html.fromHtml(String.format(context.getString(R.string.more_info_label_money_per_customer), moneyPerCustomer + "")));
            }
            // The cancel slot is hidden and the accept slot becomes a Close button, so the summary
            // has a single button that only dismisses.
            Button btnNoItem = dialogLayout.findViewById(R.id.dialog_key_btnCancel);
            final Button btnCloseInfoOrder = dialogLayout.findViewById(R.id.dialog_key_btnAccept);

            // The label is read through MyApplication's application context, not through the
            // passed activity.
            btnCloseInfoOrder.setText(MyApplication.getAppContext().getResources().getString(R.string.common_btn_close));
            btnCloseInfoOrder.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog dialog = (AlertDialog) v.getTag();
                    dialog.dismiss();
                }
            });
            btnNoItem.setVisibility(View.GONE);
            builder.setView(dialogLayout);
            AlertDialog dialog = builder.create();
            btnCloseInfoOrder.setTag(dialog);
            // Cancelable true, so a back press also closes the summary.
            dialog.setCancelable(true);
            // ICreateDialog receives the dialog after create and tagging but before show. The
            // caller can therefore attach listeners or change the window before the dialog
            // appears.
            if (createDialog != null) {
                createDialog.onCreateDialog(dialog);
            }
            dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }

    /**
     * The listener's two methods are empty, so a press triggers nothing beyond ConfirmDialog's own
     * handling. The cancel button is hidden, setCancelable(false) is applied, and accept is
     * relabelled with common_close, so the dialog serves only as a notice.
     */
    public static void showSplitPaidMoveOrMergeDialog(Context context, FragmentManager fragmentManager){

        String title = context.getString(R.string.message_order_split_paid_move_or_merge);
        ConfirmDialog confirmDialog = new ConfirmDialog(context, title, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int actionId) {

            }

            @Override
            public void clickButtonNegative(int actionId) {

            }
        });
        confirmDialog.setHideCancelButton(true);
        confirmDialog.setCancelable(false);
        confirmDialog.setAcceptText(context.getString(R.string.common_close));

        confirmDialog.show(fragmentManager);
    }

    /**
     * Called once per showOrderInfoDialogWithCallback with the built dialog, before it is shown.
     */
    public interface ICreateDialog {
        void onCreateDialog(AlertDialog alertDialog);
    }

    /**
     * There is no try/catch here, so inflate or show failures reach the caller. isCancel controls
     * both back press and outside touch.
     */
    public static void showMessageDialog(Activity context, String title, String message,
                                         String buttonTitle, boolean isCancel, final OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogLayout = inflater.inflate((R.layout.dialog_message), null);

        TextView tvTitle = dialogLayout.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
        tvMessage.setText(message);

        Button btnOk = dialogLayout.findViewById(R.id.btnOk);
        btnOk.setText(buttonTitle);
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismissal; if it throws, the trace is printed and the
                // dialog stays open.
                try {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    AlertDialog dialog = (AlertDialog) v.getTag();
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        builder.setView(dialogLayout);
        Dialog Dialog = builder.create();
        btnOk.setTag(Dialog);
        Dialog.setCancelable(isCancel);
        Dialog.setCanceledOnTouchOutside(isCancel);
        Dialog.show();
    }

    /**
     * The message is parsed as HTML, and the button keeps the layout's own label. There is no
     * try/catch, and default cancelability is kept, so a back press can close the dialog without
     * calling onClickListener.
     */
    public static void showHtmlMessageDialog(Activity context, String title, String message, final OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogLayout = inflater.inflate((R.layout.dialog_message), null);

        TextView tvTitle = dialogLayout.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
        tvMessage.setText(Html.fromHtml(message));

        Button btnOk = dialogLayout.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    AlertDialog dialog = (AlertDialog) v.getTag();
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        builder.setView(dialogLayout);
        Dialog Dialog = builder.create();
        btnOk.setTag(Dialog);
        Dialog.show();
    }

    /**
     * Same as showHtmlMessageDialog, except the button is relabelled with buttonTittle, used
     * exactly as given.
     */
    public static void showHtmlMessageWithButton(Activity context, String title, String message,
                                                 String buttonTittle, final OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogLayout = inflater.inflate((R.layout.dialog_message), null);

        TextView tvTitle = dialogLayout.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
        tvMessage.setText(Html.fromHtml(message));

        Button btnOk = dialogLayout.findViewById(R.id.btnOk);
        btnOk.setText(buttonTittle);
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    AlertDialog dialog = (AlertDialog) v.getTag();
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        builder.setView(dialogLayout);
        Dialog Dialog = builder.create();
        btnOk.setTag(Dialog);
        Dialog.show();
    }

    /**
     * Wraps a plain TextView built from a string resource in a wrap_content RelativePopupWindow.
     * Tapping outside the popup dismisses it. Failures go to MISACommon.logException.
     */
    public static void showTooltipPopup(Context context, View anchor, int textId) {
        try {
            TextView tv = new TextView(context);
            tv.setText(textId);
            // These padding values are raw pixels, not dp, so the visual spacing varies with
            // screen density.
            tv.setPadding(18, 10, 18, 10);
            RelativePopupWindow popup = new RelativePopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_white_round));
            // Because the check is strictly greater than 21, elevation applies only from API 22
            // upward; API 21 devices show the popup without a shadow.
            if (Build.VERSION.SDK_INT > 21) {
                popup.setElevation(8.f);
            }
            // The anchor and placement arguments are passed to RelativePopupWindow unchanged.
            popup.showOnAnchor(anchor, 1, 2, true);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Follows showSplitPaidMoveOrMergeDialog, with the message_order_split_paid text instead:
     * empty callbacks, cancel hidden, not cancelable, and accept labelled with common_close.
     */
    public static void showSplitPaidDialog(Context context, FragmentManager fragmentManager){

        String title = context.getString(R.string.message_order_split_paid);
        ConfirmDialog confirmDialog = new ConfirmDialog(context, title, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int actionId) {

            }

            @Override
            public void clickButtonNegative(int actionId) {

            }
        });
        confirmDialog.setHideCancelButton(true);
        confirmDialog.setCancelable(false);
        confirmDialog.setAcceptText(context.getString(R.string.common_close));

        confirmDialog.show(fragmentManager);
    }
}
