package network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Request parameters as name/value pairs, kept in the order they were put.
 */
public class Parametrs {
    private ArrayList<String[]> pairs = new ArrayList<String[]>();

    public void put(String name, String value) {
        pairs.add(new String[]{name, value});
    }

    /**
     * The pairs as name=value joined by "&", each part URL-encoded in UTF-8: the query string of a
     * GET or the body of a form POST. A null value is sent as an empty one.
     */
    String encode() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pairs.size(); i++) {
            if (i > 0) {
                builder.append('&');
            }
            String value = pairs.get(i)[1];
            builder.append(URLEncoder.encode(pairs.get(i)[0], "UTF-8"));
            builder.append('=');
            builder.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        }
        return builder.toString();
    }
}
