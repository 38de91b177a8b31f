package tools;

import android.content.Context;
import android.util.Log;

import app.motel.R;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import network.NetworkConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the directions service for the route between two points. Its URL is the
 * "app.motel.directions.url" setting, or the directions_url string when that is not set. The
 * answer is {"status":"OK","points":[{"lat":..,"lng":..}, ...]}.
 */
public class GMapV2Direction {
    private LatLng from;
    private LatLng to;
    private int mode;

    public interface DirecitonReceivedListener {
        void OnDirectionListReceived(List<LatLng> mPointList);
    }

    /**
     * mode: 1 driving, 2 walking, 3 bicycling; anything else is driving.
     */
    public void setParams(LatLng from, LatLng to, int mode) {
        this.from = from;
        this.to = to;
        this.mode = mode;
    }

    private String getModeName() {
        switch (mode) {
            case 2:
                return "walking";
            case 3:
                return "bicycling";
            default:
                return "driving";
        }
    }

    /**
     * Does network work, so it must be called off the main thread. Returns the route's points, or
     * null when the request fails or the service does not answer OK.
     */
    public List<LatLng> getPointList(Context context) {
        String url = Pref.retrievePrefKeyValue(context, "app.motel.directions.url",
                context.getString(R.string.directions_url))
                + "?origin=" + from.latitude + "," + from.longitude
                + "&destination=" + to.latitude + "," + to.longitude
                + "&mode=" + getModeName();
        String body = NetworkConnection.send("GMapV2Direction", "GET", url, "");
        if (body == null) {
            return null;
        }
        try {
            JSONObject answer = new JSONObject(body);
            if (!answer.getString("status").equals("OK")) {
                Log.e("GMapV2Direction", url + " status " + answer.getString("status"));
                return null;
            }
            JSONArray points = answer.getJSONArray("points");
            List<LatLng> pointList = new ArrayList<LatLng>();
            for (int i = 0; i < points.length(); i++) {
                JSONObject point = points.getJSONObject(i);
                pointList.add(new LatLng(point.getDouble("lat"), point.getDouble("lng")));
            }
            return pointList;
        } catch (Exception e) {
            Log.e("GMapV2Direction", "direction answer unreadable: " + e);
            return null;
        }
    }
}
