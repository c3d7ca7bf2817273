package kd.bos.dataentity.utils;

/**
 * Stand-in for the platform's StringUtils.
 */
public class StringUtils {
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
