/*
 * Wraps a response body string and parses it when asked, as a JSON object or a JSON array; each
 * call parses the body again.
 */
package network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A response body read as JSON.
 */
public class Response {
    private String body;

    public Response(String body) {
        this.body = body;
    }

    public JSONObject getJsonObject() throws JSONException {
        return new JSONObject(body);
    }

    public JSONArray getJSONArray() throws JSONException {
        return new JSONArray(body);
    }
}
