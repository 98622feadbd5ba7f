/*
 * Keeps the picked RestaurantType objects in selectedItems and regenerates the whole text from
 * that list. Each name becomes a run of text covered by a ChipSpan whose bitmap comes from
 * createChipDrawable, followed by a plain separator. Changes flow two ways: addChip and removeChip
 * edit the list and then rebuild the text, while the TextWatcher looks at which spans survive a
 * user edit and drops the missing types from the list. The rebuilding flag keeps the first path
 * from triggering the second. getListSelectedByDrawable reads the spans, not the list.
 */
package vn.com.cyretro.qlnhcom.view.chipviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import vn.com.cyretro.qlnhcom.ResourceStyleables;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.RestaurantType;

/**
 * Text box that shows the restaurant types picked into it as chips: each type's name is drawn as
 * a rounded label (with a delete mark unless disableDelete) in place of its text. A tap on the
 * delete mark, or deleting the chip's text, removes the type and tells the ItemSelectedListener.
 */
public class ChipTextBase extends AppCompatMultiAutoCompleteTextView {

    /**
     * Appended after every chip but outside its span, so the chips are parted by plain text.
     */
    private static final String SEPARATOR = ", ";

    public interface ItemSelectedListener {
        void onRemove(RestaurantType restaurantType);

        void onItemSelected();
    }

    /**
     * Span that draws one chip and remembers its item.
     */
    private static class ChipSpan extends ImageSpan {
        /**
         * Lets a touch, a deletion or a listing map a chip back to the type it shows.
         */
        final RestaurantType item;

        ChipSpan(BitmapDrawable drawable, RestaurantType item, int verticalAlignment) {
            super(drawable, verticalAlignment);
            this.item = item;
        }
    }

    /**
     * Holds the types in the order addChip received them; nothing stops the same type from being
     * added twice.
     */
    private final List<RestaurantType> selectedItems = new ArrayList<>();
    private ItemSelectedListener itemSelectedListener;
    /**
     * These defaults can be replaced by XML attributes in init; the text colour has no attribute
     * and stays black.
     */
    private int chipBackground = Color.parseColor("#E0E0E0");
    private int chipTextColor = Color.BLACK;
    private float chipFontSize;
    private int chipHeight;
    private int chipPadding;
    private boolean disableDelete;
    private int imageSpanAlignment = ImageSpan.ALIGN_BOTTOM;
    /**
     * True while the text is rebuilt by this class, so the watcher does not treat it as a deletion.
     */
    private boolean rebuilding;

    public ChipTextBase(Context context) {
        super(context);
        init(context, null);
    }

    public ChipTextBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChipTextBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults come first: the box's own text size, a 28dp height and 8dp padding. Any
        // matching attribute then replaces them.
        chipFontSize = getTextSize();
        chipHeight = MISACommon.dpToPx(28);
        chipPadding = MISACommon.dpToPx(8);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.ChipTextBase, 0, 0);
            chipBackground = a.getColor(ResourceStyleables.ChipTextBase_chipBackground, chipBackground);
            chipFontSize = a.getDimension(ResourceStyleables.ChipTextBase_chipFontSize, chipFontSize);
            chipHeight = a.getDimensionPixelSize(ResourceStyleables.ChipTextBase_chipHeight, chipHeight);
            chipPadding = a.getDimensionPixelSize(ResourceStyleables.ChipTextBase_chipPadding, chipPadding);
            disableDelete = a.getBoolean(ResourceStyleables.ChipTextBase_disableDelete, false);
            imageSpanAlignment = a.getInt(ResourceStyleables.ChipTextBase_imageSpanAlignment, imageSpanAlignment);
            a.recycle();
        }
        // Suggestions start after a single typed character.
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!rebuilding) {
                    syncWithSpans(s);
                }
            }
        });
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * Adds the type as a chip at the end, after the chips already there; typed text that is not a
     * chip is dropped.
     */
    public void addChip(RestaurantType item) {
        if (item == null) {
            return;
        }
        // There is no duplicate check, so adding a type already present shows a second chip for
        // it.
        selectedItems.add(item);
        rebuildText();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected();
        }
    }

    /**
     * Removes the chip of the type (matched by id) and tells the listener.
     */
    private void removeChip(RestaurantType item) {
        for (int i = 0; i < selectedItems.size(); i++) {
            RestaurantType selected = selectedItems.get(i);
            // Matches by identity, or by an equal non-null id, so another object for the same type
            // is still found. Only the first match is removed.
            if (selected == item || (selected.getRestaurantTypeID() != null
                    && selected.getRestaurantTypeID().equals(item.getRestaurantTypeID()))) {
                selectedItems.remove(i);
                // The text is rebuilt before onRemove, so the listener already sees the chip gone.
                rebuildText();
                if (itemSelectedListener != null) {
                    itemSelectedListener.onRemove(selected);
                }
                return;
            }
        }
    }

    /**
     * The types whose chips are shown, in their order in the text.
     */
    public List<RestaurantType> getListSelectedByDrawable() {
        List<RestaurantType> result = new ArrayList<>();
        Editable text = getText();
        if (text == null) {
            return result;
        }
        // Walks the spans sorted by position rather than selectedItems, so the result reflects
        // what is shown.
        for (ChipSpan span : getSortedSpans(text)) {
            result.add(span.item);
        }
        return result;
    }

    private ChipSpan[] getSortedSpans(final Spannable text) {
        ChipSpan[] spans = text.getSpans(0, text.length(), ChipSpan.class);
        Arrays.sort(spans, new Comparator<ChipSpan>() {
            @Override
            public int compare(ChipSpan o1, ChipSpan o2) {
                // Span starts are non-negative offsets in one text, so subtracting them cannot
                // overflow.
                return text.getSpanStart(o1) - text.getSpanStart(o2);
            }
        });
        return spans;
    }

    /**
     * Drops the types whose chips the user deleted from the text and tells the listener.
     */
    private void syncWithSpans(Editable s) {
        List<RestaurantType> present = new ArrayList<>();
        // When a chip's whole text is deleted, its SPAN_EXCLUSIVE_EXCLUSIVE span becomes empty and
        // Android drops it, so that type is missing from present.
        for (ChipSpan span : s.getSpans(0, s.length(), ChipSpan.class)) {
            present.add(span.item);
        }
        // Runs backwards so that removing index i does not shift the items still to be checked.
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            RestaurantType item = selectedItems.get(i);
            // contains relies on RestaurantType.equals. A type added twice stays in the list while
            // either of its chips remains.
            if (!present.contains(item)) {
                selectedItems.remove(i);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onRemove(item);
                }
            }
        }
    }

    private void rebuildText() {
        rebuilding = true;
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (RestaurantType item : selectedItems) {
                // A null name counts as empty, and an empty name becomes a single space, so the
                // span covers at least one character that can carry the image.
                String name = item.getRestaurantTypeName() == null ? "" : item.getRestaurantTypeName();
                if (name.isEmpty()) {
                    name = " ";
                }
                int start = builder.length();
                builder.append(name);
                // The exclusive edges keep text typed right next to a chip out of its span.
                builder.setSpan(new ChipSpan(createChipDrawable(name), item, imageSpanAlignment),
                        start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(SEPARATOR);
            }
            setText(builder);
            // Puts the caret after the last separator, so typing continues after the chips.
            setSelection(builder.length());
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            rebuilding = false;
        }
    }

    private BitmapDrawable createChipDrawable(String name) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(chipFontSize);
        textPaint.setColor(chipTextColor);
        float textWidth = textPaint.measureText(name);
        int deleteWidth = disableDelete ? 0 : chipHeight;
        // The width is the text plus padding on both sides plus a square of chipHeight for the
        // cross. For example, text 60px with padding 16 and height 56 gives 60+32+56 = 148px.
        int width = (int) Math.ceil(textWidth) + chipPadding * 2 + deleteWidth;
        int height = Math.max(chipHeight, 1);
        // Bitmap.createBitmap rejects a zero size, hence the floor of 1 on both width and height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(chipBackground);
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The font ascent is negative, so subtracting the mean of ascent and descent moves the
        // baseline down until the glyphs are centred vertically in the chip.
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(name, chipPadding, baseline, textPaint);
        if (!disableDelete) {
            // A small cross in the square at the end of the chip.
            Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            crossPaint.setColor(chipTextColor);
            crossPaint.setStrokeWidth(Math.max(2f, height / 14f));
            // Centres the cross in the last square of the chip. Its arm r is a sixth of the
            // height, so the cross spans a third of the chip's height.
            float cx = width - deleteWidth / 2f;
            float cy = height / 2f;
            float r = height / 6f;
            canvas.drawLine(cx - r, cy - r, cx + r, cy + r, crossPaint);
            canvas.drawLine(cx - r, cy + r, cx + r, cy - r, crossPaint);
        }
        // The bounds tell the ImageSpan how much room the chip takes in the line.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift is checked, and only when deleting is enabled and the text has been
        // laid out.
        if (event.getAction() == MotionEvent.ACTION_UP && !disableDelete && getLayout() != null && getText() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Editable text = getText();
            for (ChipSpan span : text.getSpans(0, text.length(), ChipSpan.class)) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                // The end is inclusive, so a tap that maps to the offset just after the chip still
                // counts.
                if (offset >= start && offset <= end) {
                    // Only a tap on the delete square at the chip's end removes it.
                    float chipRight = getLayout().getPrimaryHorizontal(start) + getTotalPaddingLeft()
                            + span.getDrawable().getBounds().width() - getScrollX();
                    // The hit square is chipHeight wide, the same width that createChipDrawable
                    // reserved for the cross.
                    if (event.getX() >= chipRight - chipHeight && event.getX() <= chipRight) {
                        removeChip(span.item);
                        // Consuming the event keeps the tap from also moving the caret.
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
