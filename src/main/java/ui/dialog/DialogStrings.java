/*
 * Holds one fixed integer constant, sn_dialog_message.
 */
package ui.dialog;

public final class DialogStrings {
       public static final int sn_dialog_message = 2131493968;
}
