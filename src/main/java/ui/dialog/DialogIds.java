package ui.dialog;

/**
 * Compile-time constants, so their values are inlined into calling code.
 */
public final class DialogIds {

    /**
     * Close button
     */
    public static final int tvClose = 2131299882;

    /**
     * Dialog message
     */
    public static final int tvMessage = 2131300290;

    /**
     * Dialog title
     */
    public static final int tvTitle = 2131300826;
}
