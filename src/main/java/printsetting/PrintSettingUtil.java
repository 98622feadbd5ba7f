/*
 * Declares an empty utility class with no members.
 */
package printsetting;

public class PrintSettingUtil {

}
