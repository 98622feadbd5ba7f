package vn.com.cyretro.qlnhcom.business;

public class TextAbbreviator {

    /**
     * Lấy kí tự đầu tiên của các từ trong chuỗi, in hoa toàn bộ.
     *
     * @param text Tên gốc
     * @return Ví dụ: "Com Ga Xoi Mo" -> "CGXM"
     */
    public static String getInitials(String text) {
        if (text == null) return "";

        StringBuilder result = new StringBuilder();
        // Splits on single spaces only; empty pieces from repeated spaces are dropped by the
        // length check.
        String[] words = text.trim().split(" ");

        for (String word : words) {
            word = word.trim();
            if (word.length() >= 1) {
                result.append(word.charAt(0));
            }
        }
        // Null gives "" and an all-space string also gives "".
        return result.toString().toUpperCase();
    }

    /**
     * Lấy 2 kí tự đầu tiên của mỗi từ (nếu có).
     *
     * @param text Tên gốc
     * @return Ví dụ: "PHO MAI" -> "PHMA", "BANH MI THIT" -> "BAMITH"
     */
    public static String getShortCode(String text) {
        if (text == null) return "";

        StringBuilder result = new StringBuilder();
        String[] words = text.trim().split(" ");

        for (String word : words) {
            word = word.trim();
            // Example: "BANH MI A" becomes "BA" + "MI" + "A" = "BAMIA"; empty pieces from double
            // spaces add nothing.
            if (word.length() >= 2) {
                result.append(word.substring(0, 2));
            } else {
                result.append(word); // nếu từ < 2 ký tự, lấy cả từ
            }
        }
        return result.toString().toUpperCase();
    }

    /**
     * Ghép các từ lại, bỏ dấu cách giữa các từ, in hoa toàn bộ.
     *
     * @param text Tên gốc
     * @return Ví dụ: "Pho Mai" -> "PHOMAI"
     */
    public static String removeSpaces(String text) {
        if (text == null) return "";

        StringBuilder result = new StringBuilder();
        String[] words = text.trim().split(" ");

        for (String word : words) {
            word = word.trim();
            // Both branches append the whole word, so the result is the words joined without
            // spaces and upper-cased.
            if (word.length() >= 3) {
                result.append(word);
            } else {
                result.append(word); // lấy hết nếu < 3 ký tự
            }
        }
        return result.toString().toUpperCase();
    }
}
