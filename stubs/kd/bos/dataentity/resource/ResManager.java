package kd.bos.dataentity.resource;

/**
 * Stand-in for the platform's resource manager: gives back the text it is handed.
 */
public class ResManager {
    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
