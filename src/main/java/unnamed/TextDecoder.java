/*
 * Returns the stored message text unchanged; the key argument is never read.
 */
package unnamed;

/**
 * Stand-in for the app's message decoder. No working decoder is written here: the message files are
 * stored as plain text, and decode hands the stored text back as it is.
 */
public class TextDecoder {
    public static String decode(String text, String key) {
        return text;
    }
}
