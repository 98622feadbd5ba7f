/*
 * Masks part of an email's local part with '*' while keeping the domain unchanged. Text that is
 * not a valid email is returned unchanged, and null becomes "".
 */
package vn.com.cyretro.util_common;

import android.text.TextUtils;
import android.util.Patterns;

public class StringUtils {
    private static String SPECIAL_CHARACTER = "*";

    public static String getHiddenEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            email = "";
        }
        String hiddenEmail = email;
        if (!TextUtils.isEmpty(email)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                return email;
            } else {
                String emailTitle = email.split("@")[0];
                int length = emailTitle.length();
                if (length < 3) {
                    return getHiddenEmail(email, length, 0);
                }
                if (length <= 4) {
                    return getHiddenEmail(email, length - 1, 0);
                } else if (length < 8) {
                    return getHiddenEmail(email, 3, 1);
                } else if (length < 11) {
                    return getHiddenEmail(email, 3, 2);
                } else {
                    return getHiddenEmail(email, 6, 2);
                }


            }

        }
        return hiddenEmail;
    }

    /**
     * Keeps a leading prefix of the local part, then adds lengthHidden stars, then the last
     * lengthValified characters. For example, a 12-character local part with 6 hidden and 2 kept
     * shows its first 4 and last 2 characters.
     */
    private static String getHiddenEmail(String email, int lengthHidden, int lengthValified) {

        String[] arrayEmail = email.split("@");
        String emailTitle = arrayEmail[0];
        String emailCompany = arrayEmail[1];
        int length = emailTitle.length();

        StringBuilder s = new StringBuilder(emailTitle.substring(0, length - lengthHidden - lengthValified));
        for (int i = 0; i < lengthHidden; i++) {
            s.append(SPECIAL_CHARACTER);
        }
        if (lengthValified > 0) {
            s.append(emailTitle.substring(length - lengthValified, length));
        }
        return String.format("%s@%s", s.toString(), emailCompany);

    }

}
