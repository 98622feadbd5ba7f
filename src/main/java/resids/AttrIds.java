/*
 * Holds int constants, one per named attribute, in a final class with no instance members. Each is
 * a static final int set from a literal, so it is a compile-time constant that javac copies into
 * every class that reads it. A changed value therefore reaches callers only after they are
 * recompiled.
 */
package resids;

public final class AttrIds {
   public static final int alpha = 2130968631;
   public static final int font = 2130969154;
   public static final int fontProviderAuthority = 2130969156;
   public static final int fontProviderCerts = 2130969157;
   public static final int fontProviderFetchStrategy = 2130969158;
   public static final int fontProviderFetchTimeout = 2130969159;
   public static final int fontProviderPackage = 2130969160;
   public static final int fontProviderQuery = 2130969161;
   public static final int fontProviderSystemFontFamily = 2130969162;
   public static final int fontStyle = 2130969163;
   public static final int fontVariationSettings = 2130969164;
   public static final int fontWeight = 2130969165;
   public static final int lStar = 2130969276;
   public static final int nestedScrollViewStyle = 2130969546;
   public static final int queryPatterns = 2130969624;
   public static final int shortcutMatchRequired = 2130969710;
   public static final int ttcIndex = 2130969981;
}
