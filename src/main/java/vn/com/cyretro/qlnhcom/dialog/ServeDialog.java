/*
 * Shows a top-anchored dialog for order details that are ready to serve, and reads their serve
 * texts aloud one after another. Speech works as a queue: each text becomes a request address for
 * the current language and is streamed through a MediaPlayer, and the completion listener plays
 * the next text 300 ms later. One detail gets a single text and serve button, while several get a
 * title and a list whose rows serve their own sub-orders. While started, the dialog listens on
 * EventBus; each serve event reloads the related details from the database and refreshes the serve
 * controls. A static reference ensures that constructing a new dialog silences the previous one.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.OrderServeHelper;
import vn.com.cyretro.qlnhcom.common.IdListHelper;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.mobile.adapter.ServeDialogAdapter;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailRerve;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SubOrder;

public class ServeDialog extends Dialog implements View.OnClickListener {
    TextView closeTextView;
    ImageView closeImageView;
    public List<OrderDetail> orderDetails;
    TextView serveTextView;
    TextView eachItemServeTextView;
    TextView titleTextView;
    RecyclerView itemsRecyclerView;
    ServeDialogAdapter itemsAdapter;
    /**
     * Static so that constructing a new dialog can silence the previous one. dismiss clears it
     * only while it still points at this dialog.
     */
    private static ServeDialog activeDialog;
    /**
     * Holds the texts to speak, consumed from index 0. The constructor fills it, and each finished
     * playback removes one more.
     */
    private List<String> pendingTexts;
    /**
     * Once false, no further playback starts. stopSpeech, release and an empty queue at completion
     * all set it false, and nothing sets it back to true.
     */
    private boolean speechEnabled = true;
    private Context context;
    private OrderServeHelper serveBusiness;
    private MediaPlayer mediaPlayer;
    /**
     * Starts as the same list as orderDetails and is replaced by a database reload on each serve
     * event; containsItem searches it.
     */
    List<OrderDetail> relatedOrderDetails;

    public ServeDialog(@NonNull Context context, List<OrderDetail> orderDetails) {
        super(context);
        // Stops any earlier dialog's speech before this one becomes the active dialog.
        if (activeDialog != null) activeDialog.release();
        activeDialog = this;
        mediaPlayer = new MediaPlayer();
        pendingTexts = new ArrayList<>();
        this.context = context;
        this.orderDetails = orderDetails;
        this.relatedOrderDetails = orderDetails;
        serveBusiness = new OrderServeHelper();
        View layout = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.layout_serve_dialog, null, false);

            this.setCanceledOnTouchOutside(true);
            this.setCancelable(true);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            this.setContentView(layout);
            closeTextView = layout.findViewById(R.id.tv_close);
            closeImageView = layout.findViewById(R.id.img_close);
            serveTextView = layout.findViewById(R.id.tv_serve);
            closeTextView.setOnClickListener(this);
            closeImageView.setOnClickListener(this);

            eachItemServeTextView = layout.findViewById(R.id.tv_each_item_serve);
            titleTextView = layout.findViewById(R.id.tv_title_serve_order);
            itemsRecyclerView = layout.findViewById(R.id.rv_items_serve);
            // Null or empty details leave the dialog without text, and nothing is spoken.
            if (orderDetails != null && orderDetails.size() > 0) {
                // One detail shows its text and a serve button. Several show a title built from
                // the first detail and a list where a row click serves that row's sub-orders.
                if (orderDetails.size() == 1) {
                    serveTextView.setVisibility(View.VISIBLE);
                    eachItemServeTextView.setVisibility(View.VISIBLE);
                    titleTextView.setVisibility(View.GONE);
                    itemsRecyclerView.setVisibility(View.GONE);
                    String serveText = OrderDetailUtils.buildServeText(context, orderDetails.get(0));
                    pendingTexts.add(serveText);
                    // The note changes only the displayed text; the queued spoken text is the
                    // plain serve text either way.
                    String note = getReturnDescription(orderDetails.get(0));
                    if (!MISACommon.isNullOrEmpty(note)) {
                        eachItemServeTextView.setText(OrderDetailUtils.buildServeTextWithNote(context, orderDetails.get(0), note));
                    } else {
                        eachItemServeTextView.setText(serveText);
                    }
                    serveTextView.setOnClickListener(this);
                } else {
                    serveTextView.setVisibility(View.GONE);
                    eachItemServeTextView.setVisibility(View.GONE);
                    titleTextView.setVisibility(View.VISIBLE);
                    itemsRecyclerView.setVisibility(View.VISIBLE);
                    String title = OrderDetailUtils.buildTableOrderText(context, orderDetails.get(0));
                    titleTextView.setText(title);
                    List<String> pendingList = OrderDetailUtils.buildServeLines(context, orderDetails);
                    pendingTexts.addAll(pendingList);
                    itemsAdapter = new ServeDialogAdapter(context, new ServeDialogAdapter.IItemsServeClick() {
                        @Override
                        public void onClick(OrderDetail orderDetail) {
                            serveBusiness.serveSubOrders(orderDetail);
                        }
                    }, this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    itemsRecyclerView.setAdapter(itemsAdapter);
                    itemsRecyclerView.setLayoutManager(linearLayoutManager);
                }
                // Speaks the first queued text, and playSpeech's completion listener plays the
                // rest in turn.
                playNextText();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reloads the order details when an order detail serve event is posted.
     */
    @Subscribe
    public void onEvent(OnOrderDetailRerve rerve) {
        try {
            reloadOrderDetails();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Collects the OrderDetailID of every sub-order across all shown details, skipping details
     * with no sub-order list, and joins them through IdListHelper with ';'. Returns "" if anything
     * throws.
     */
    private String buildOrderDetailIds() {
        try {
            List<String> orderDetailIds = new ArrayList<>();
            for (OrderDetail orderDetail : orderDetails) {
                List<SubOrder> subOrders = orderDetail.getListSubOrders();
                if (subOrders == null) continue;
                for (SubOrder subOrder : subOrders) {
                    orderDetailIds.add(subOrder.getOrderDetailID());
                }
            }
            IdListHelper<String> orderIdListHelper = new IdListHelper<String>(orderDetailIds, ';') {
                @Override
                public String getItemId(int index) {
                    return orderDetailIds.get(index);
                }
            };
            return orderIdListHelper.getIdListAsString();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return "";
        }
    }

    /**
     * Only the codes en, vi and de produce a request address, with the text URL-encoded as UTF-8
     * and the code used as both source and target language. Any other code, or an encoding
     * failure, returns null.
     */
    private String buildSpeechUrl(String text) {
        String languageCode = LanguageManager.getInstance().getCurrentLanguageCode();
        String encoded = null;
        switch (languageCode) {
            case "en":
                encoded = "en";
                break;
            case "vi":
                encoded = "vi";
                break;
            case "de":
                encoded = "de";
                break;
            default:
                encoded = null;
                break;
        }
        try {
            if (encoded != null)
                return String.format("https://tts.example/api/tts?query=%s&targetLang=%s&sourceLang=%s", URLEncoder.encode(text, "UTF-8"), encoded, encoded);
        } catch (
                UnsupportedEncodingException e) {
            MISACommon.logException(e);
        }
        return null;
    }


    /**
     * Releases the previous player and streams the given address through a new one, which starts
     * once asynchronous preparation finishes.
     */
    private void playSpeech(String encoded) {
        if (!speechEnabled) return;
        try {
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(encoded);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    ServeDialog.this.mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // Returning false makes MediaPlayer call the completion listener too, so a
                    // failed text still advances the queue.
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        // If speech is still on and texts remain, the next head is spoken 300 ms
                        // later; otherwise speech is switched off. The finished player is released
                        // in both cases.
                        if (speechEnabled && pendingTexts != null && pendingTexts.size() != 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Checked again because stopSpeech can empty the queue
                                        // during the 300 ms delay.
                                        if (pendingTexts != null && pendingTexts.size() > 0) {
                                            String text = pendingTexts.get(0);
                                            pendingTexts.remove(0);
                                            String encoded = buildSpeechUrl(text);
                                            playSpeech(encoded);
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            }, 300);
                        } else speechEnabled = false;
                        mediaPlayer.release();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Fetches details by the sub-order ids under the cached branch and then refreshes the serve
     * controls. If the query throws, the failure is logged and the previous relatedOrderDetails is
     * kept.
     */
    private void reloadOrderDetails() {
        String orderDetailIds = buildOrderDetailIds();
        try {
            relatedOrderDetails = SQLiteOrderBL.getInstance().getListOrderDetailFromListId(MISACommon.getCachedBranchId(), orderDetailIds);
            updateServeButtons();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In single mode, the title and serve button are dimmed to half alpha and made unclickable
     * when the detail's item is no longer in relatedOrderDetails, and restored otherwise. In list
     * mode, only the adapter is refreshed.
     */
    private void updateServeButtons() {
        if (orderDetails.size() == 1) {
            if (!containsItem(orderDetails.get(0).getItemID())) {
                titleTextView.setAlpha(0.5f);
                serveTextView.setClickable(false);
                serveTextView.setTextColor(context.getResources().getColor(R.color.my_text_primary));
                serveTextView.setAlpha(0.5f);
            } else {
                titleTextView.setAlpha(1.0f);
                serveTextView.setClickable(true);
                serveTextView.setTextColor(context.getResources().getColor(R.color.my_blue));
                serveTextView.setAlpha(1.0f);
            }
        } else {
            itemsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects a non-empty queue; on an empty queue, get(0) throws and the exception is logged.
     */
    private void playNextText() {
        try {
            String text = pendingTexts.get(0);
            pendingTexts.remove(0);
            String url = buildSpeechUrl(text);
            playSpeech(url);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Switches speech off and empties the queue before stopping, so a later completion callback or
     * pending delayed task finds nothing left to play.
     */
    private void stopSpeech() {
        try {
            speechEnabled = false;
            pendingTexts.clear();
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void dismiss() {
        // Matches the EventBus registration made in onStart.
        EventBus.getDefault().unregister(this);
        // Skips the reset when a newer dialog has already replaced the static reference.
        if (activeDialog == this) activeDialog = null;
        super.dismiss();
    }

    /**
     * Matches on InventoryItemID, falling back to ItemID when it is null. Example: a detail with
     * no inventory id and ItemID "X" matches "X". Any exception is logged and treated as not
     * found.
     */
    public boolean containsItem(String itemId) {
        try {
            if (relatedOrderDetails != null) {
                for (OrderDetail orderDetail : relatedOrderDetails) {
                    String inventoryItemId = orderDetail.getInventoryItemID() != null ? orderDetail.getInventoryItemID() : orderDetail.getItemID();
                    if (inventoryItemId.equals(itemId)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    public String getReturnDescription(OrderDetail orderDetail) {
        return orderDetail.getDescriptionReturn();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.img_close:
                dismiss();
                break;
            // This listener is attached only in single-detail mode; it serves the first detail's
            // sub-orders and closes the dialog.
            case R.id.tv_serve:
                serveBusiness.serveSubOrders(orderDetails.get(0));
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Registers for OnOrderDetailRerve events, and the window is stretched to full width
            // and pinned to the top of the screen.
            EventBus.getDefault().register(this);
            if (getWindow() != null) {
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                getWindow().setGravity(Gravity.TOP);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void onStop() {
        // Speech stops whenever the dialog stops, not only on dismiss.
        stopSpeech();
        super.onStop();
    }

    /**
     * Called by the next dialog's constructor; silences this dialog without dismissing it.
     */
    public void release() {
        speechEnabled = false;
        stopSpeech();
    }

}
