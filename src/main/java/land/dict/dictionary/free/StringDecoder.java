package land.dict.dictionary.free;

import java.nio.charset.Charset;

/**
 * Turns a descrblob value (the article's HTML as UTF-8) into text; null gives "".
 */
public class StringDecoder {

    public String decode(byte[] blob) {
        if (blob == null) {
            return "";
        }
        // Malformed UTF-8 bytes become replacement characters; no exception is thrown.
        return new String(blob, Charset.forName("UTF-8"));
    }
}
