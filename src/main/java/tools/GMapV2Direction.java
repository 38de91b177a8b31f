package tools;

import android.content.Context;
import android.util.Log;

import app.motel.R;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the directions service for the route between two points. Its URL is the
 * "app.motel.directions.url" setting, or the directions_url string when that is not set. The
 * answer is {"status":"OK","points":[{"lat":..,"lng":..}, ...]}.
 */
public class GMapV2Direction {
    private static final int TIMEOUT = 15000;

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
        HttpURLConnection connection = null;
        try {
            String url = Pref.retrievePrefKeyValue(context, "app.motel.directions.url",
                    context.getString(R.string.directions_url))
                    + "?origin=" + from.latitude + "," + from.longitude
                    + "&destination=" + to.latitude + "," + to.longitude
                    + "&mode=" + getModeName();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                Log.e("GMapV2Direction", url + " answered " + status);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();

            JSONObject answer = new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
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
            Log.e("GMapV2Direction", "direction request failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
