package app.compat;

import android.content.Context;

/** Legacy compatibility stub — no-op, safe to call anywhere. */
public final class LegacyCompat {
    /**
     * Kept only so existing callers still compile; the method does nothing with the context.
     */
    @Deprecated
    public static void initLegacy(Context ctx) {
        // No-op
    }
}
