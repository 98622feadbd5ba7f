package vn.com.cyretro.qlnhcom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.zoom.ZoomLayout;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ResourceStyleables;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;

/**
 * Reusable view that wraps ZoomLayout with built-in zoom controls
 * Can be used in any layout file by adding this view
 */
public class ZoomLayoutWithControls extends FrameLayout {

    /**
     * Hosts a ZoomLayout with +/- buttons and can create a TableMapView sized to the zoom area.
     */
    private ZoomLayout zoomLayout;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private LinearLayout controlsLayout;
    private TableMapView tableMapView;
    private TableMapViewInitializedCallback tableMapCallback;
    private boolean refreshPending;

    // Attributes for configuration
    private float maxZoom = 2.5f;
    private float minZoom = 0.8f;
    private boolean controlsVisible = true;
    private boolean createTableMapOnInit = false;

    public interface TableMapViewInitializedCallback {
        void onTableMapViewInitialized(TableMapView tableMapView);
    }

    public void setTableMapViewInitializedCallback(TableMapViewInitializedCallback callback) {
        this.tableMapCallback = callback;
    }

    public ZoomLayoutWithControls(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public ZoomLayoutWithControls(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ZoomLayoutWithControls(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Initialize the view
     */
    private void initView(Context context, AttributeSet attrs) {
        try {
            // Inflate the layout
            View view = LayoutInflater.from(context).inflate(R.layout.view_zoom_layout_with_controls, this, true);

            // Initialize UI elements
            zoomLayout = view.findViewById(R.id.zoomLayout);
            zoomInButton = view.findViewById(R.id.btnZoomIn);
            zoomOutButton = view.findViewById(R.id.btnZoomOut);
            controlsLayout = view.findViewById(R.id.llZoomControls);

            // Parse custom attributes if provided
            if (attrs != null) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceStyleables.ZoomLayoutWithControls);
                // Styleable indexes 0 to 3 map to createTableMapOnInit, controlsVisible, maxZoom
                // and minZoom in that order.
                maxZoom = typedArray.getFloat(2, maxZoom);
                minZoom = typedArray.getFloat(3, minZoom);
                controlsVisible = typedArray.getBoolean(1, controlsVisible);
                createTableMapOnInit = typedArray.getBoolean(0, createTableMapOnInit);
                typedArray.recycle();
            }

            // Apply configuration
            zoomLayout.setMaxZoom(maxZoom);
            zoomLayout.setMinZoom(minZoom);
            zoomLayout.setZoomEnabled(true);
            zoomLayout.setHorizontalPanEnabled(true);
            zoomLayout.setVerticalPanEnabled(true);
            zoomLayout.setOverScrollHorizontal(false);
            zoomLayout.setOverScrollVertical(false);
            zoomLayout.setOverPinchable(false);
            // Transformation value passed straight to the ZoomLayout library.
            zoomLayout.setTransformation(2);

            controlsLayout.setVisibility(controlsVisible ? VISIBLE : GONE);

            // Set click listeners
            zoomInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each tap multiplies zoom by 1.2, capped at maxZoom; for example 2.2
                        // becomes 2.5, not 2.64.
                        float newZoom = Math.min(zoomLayout.getZoom() * 1.2f, maxZoom);
                        zoomLayout.zoomTo(newZoom, true);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            zoomOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each tap multiplies zoom by 0.8, floored at minZoom; for example 0.9
                        // becomes 0.8, not 0.72.
                        float newZoom = Math.max(zoomLayout.getZoom() * 0.8f, minZoom);
                        zoomLayout.zoomTo(newZoom, true);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            // Create TableMapView if configured to do so on init
            if (createTableMapOnInit) {
                // Posted, so the table map exists only after the first layout pass and not when
                // the constructor returns.
                showTableMap();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Create the TableMapView and add it to the ZoomLayout
     */
    private void createTableMap() {
        try {
            // Reuse the table map if one already exists; the zoom layout holds a single child
            if (tableMapView != null) {
                scheduleResize();
                return;
            }

            // Create table map view
            tableMapView = new TableMapView(getContext());

            // Get dimensions
            int width = zoomLayout.getWidth();
            // Before layout these can be 0; scheduleResize corrects the size later.
            int height = zoomLayout.getHeight();

            // Set layout params
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            tableMapView.setLayoutParams(layoutParams);
            tableMapView.setBackgroundColor(Color.TRANSPARENT);
            tableMapView.setClickable(true);

            // Add to ZoomLayout
            zoomLayout.addView(tableMapView);

            // Ensure everything is visible
            zoomLayout.requestLayout();
            tableMapView.requestLayout();
            tableMapView.invalidate();

            scheduleResize();

            if (tableMapCallback != null) {
                // The callback runs before the posted resize, so the table map may still have zero
                // size at that moment.
                tableMapCallback.onTableMapViewInitialized(tableMapView);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Resize the TableMapView to match the ZoomLayout
     */
    private void resizeTableMap() {
        try {
            int width = zoomLayout.getWidth();
            int height = zoomLayout.getHeight();
            // Keeps retrying every 100 ms until the zoom layout has a size; there is no retry
            // limit.
            if (width <= 0 || height <= 0) {
                postDelayed(new ResizeTask(this), 100);
                return;
            }
            ViewGroup.LayoutParams layoutParams = tableMapView.getLayoutParams();
            // Layout params are rewritten only on a size change, avoiding needless layout passes.
            if (layoutParams.width != width || layoutParams.height != height) {
                layoutParams.width = width;
                layoutParams.height = height;
                tableMapView.setLayoutParams(layoutParams);
                tableMapView.requestLayout();
            }
            tableMapView.rescaleTables(width, height);
            tableMapView.invalidate();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Refresh the TableMapView and ensure it's properly sized and contents displayed
     */
    @SuppressLint("")
    public void refreshTableMap() {
        try {
            // Skip if tableMapView is null
            if (tableMapView == null) {
                return;
            }
            int width = zoomLayout.getWidth();
            int height = zoomLayout.getHeight();
            if (width <= 0 || height <= 0) {
                // Runs again once a layout gives the zoom layout a size; a repost on every frame
                // would keep the looper busy while the map has no room or is hidden.
                if (refreshPending) {
                    return;
                }
                refreshPending = true;
                zoomLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        try {
                            if (right > left && bottom > top) {
                                v.removeOnLayoutChangeListener(this);
                                refreshPending = false;
                                refreshTableMap();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                return;
            }
            scheduleResize();
            // Rescales at once if already measured; otherwise waits for the view's next post.
            if (tableMapView.getWidth() > 0 && tableMapView.getHeight() > 0) {
                tableMapView.rescaleTables(tableMapView.getWidth(), tableMapView.getHeight());
            } else {
                tableMapView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (tableMapView != null && tableMapView.getWidth() > 0 && tableMapView.getHeight() > 0) {
                                tableMapView.rescaleTables(tableMapView.getWidth(), tableMapView.getHeight());
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Post creation of a TableMapView within the ZoomLayout
     *
     * @return The current TableMapView instance
     */
    public TableMapView showTableMap() {
        try {
            post(() -> createTableMap());
            return tableMapView;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Schedule a resize of the TableMapView to ensure it matches ZoomLayout dimensions
     */
    public void scheduleResize() {
        try {
            // Skip if tableMapView is null
            if (tableMapView == null) {
                return;
            }

            // Schedule a resize for the next layout pass
            post(() -> resizeTableMap());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reset zoom level to 1 (no zoom)
     */
    public void resetZoom() {
        try {
            if (zoomLayout != null) {
                zoomLayout.zoomTo(1f, false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Pause scaling: stops the zoom animation that is running, so it does not keep scaling while
     * the table map is rebuilt
     */
    public void pauseScaling() {
        try {
            if (zoomLayout != null) {
                zoomLayout.cancelAnimations();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Set whether zoom controls are visible
     */
    public void setControlsVisible(boolean visible) {
        try {
            controlsVisible = visible;
            if (controlsLayout != null) {
                controlsLayout.setVisibility(visible ? VISIBLE : GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Set maximum zoom level
     */
    public void setMaxZoom(float maxZoom) {
        try {
            this.maxZoom = maxZoom;
            if (zoomLayout != null) {
                zoomLayout.setMaxZoom(maxZoom);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Set minimum zoom level
     */
    public void setMinZoom(float minZoom) {
        try {
            this.minZoom = minZoom;
            if (zoomLayout != null) {
                zoomLayout.setMinZoom(minZoom);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Get the TableMapView instance
     */
    public TableMapView getTableMapView() {
        return tableMapView;
    }

    /**
     * Get the ZoomLayout instance
     */
    public ZoomLayout getZoomLayout() {
        return zoomLayout;
    }
}
