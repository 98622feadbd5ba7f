/*
 * Resource attribute IDs kept as int constants, one per attribute name. Every field except
 * drawerLayoutStyle has a constant initializer.
 */
package app.ui.attrs;

/**
 * Provides access to declared resource attribute IDs.
 */
public final class AttrIds {

    public static final int alpha = 2130968631;
    public static final int drawerLayoutStyle;
    public static final int elevation = 2130969050;
    public static final int font = 2130969154;
    public static final int fontProviderAuthority = 2130969156;
    public static final int fontProviderCerts = 2130969157;
    public static final int fontProviderFetchStrategy = 2130969158;
    public static final int fontProviderFetchTimeout = 2130969159;
    public static final int fontProviderPackage = 2130969160;
    public static final int fontProviderQuery = 2130969161;
    public static final int fontStyle = 2130969163;
    public static final int fontVariationSettings = 2130969164;
    public static final int fontWeight = 2130969165;
    public static final int ttcIndex = 2130969981;

    static {
        // Because drawerLayoutStyle is assigned here rather than at its declaration, it is not a
        // compile-time constant. It cannot be used as a switch case label, and it is read at run
        // time instead of being inlined.
        drawerLayoutStyle = 2130969040;
    }
}
