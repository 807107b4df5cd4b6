/*
 * Example: "  Ab\tc é " loses the tab and the accented letter, and trimming then gives "Abc".
 */
package app.common;

public class StringUtil {
    /**
     * Keeps only printable ASCII (what an HTTP header may carry) and trims; null gives "".
     */
    public static String clean(String value) {
        if (value == null) return "";
        return value.replaceAll("[^\\x20-\\x7E]", "").trim();
    }
}
