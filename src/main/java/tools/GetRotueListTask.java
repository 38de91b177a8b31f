/*
 * Fetches a route between two map positions off the UI thread and hands the resulting point list
 * to a listener. Before running, onPreExecute checks connectivity and either shows a spinner
 * dialog or cancels with a toast. doInBackground asks the direction helper for the points, and
 * onPostExecute closes the dialog and either delivers the list or reports failure.
 */
package tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.motel.R;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class GetRotueListTask extends AsyncTask<Void, Void, Void> {
    /**
     * Written on the background thread in doInBackground and read in onPostExecute; null there is
     * treated as a failed download.
     */
    List<LatLng> mPointList;
    LatLng fromPosition;
    LatLng toPosition;
    ProgressDialog progressDialog;
    GMapV2Direction mGMDirection = new GMapV2Direction();
    private final Context mContext;
    private int mDirectionMode;
    GMapV2Direction.DirecitonReceivedListener mListener;

    public GetRotueListTask(Context context, LatLng fromPosition,
                            LatLng toPosition, int directionMode, GMapV2Direction.DirecitonReceivedListener listener) {
        this.mContext = context;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        this.mDirectionMode = directionMode;
        this.mListener = listener;
    }

    public void start() {
        // Indeterminate, non-cancelable dialog whose content is replaced by the custom progress
        // layout, so the user cannot dismiss it and stop() closes it.
        progressDialog = ProgressDialog.show(mContext, null, null, true, false);
        progressDialog.setContentView(R.layout.progress_layout);
        ProgressBar spinner = (ProgressBar) progressDialog.findViewById(R.id.progressBar1);
        spinner.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ed1524"),
                PorterDuff.Mode.MULTIPLY);
    }

    public void stop() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

    }

    @Override
    protected Void doInBackground(Void... params) {
        mGMDirection.setParams(fromPosition, toPosition, mDirectionMode);
        mPointList = mGMDirection.getPointList(mContext);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // Any exception from closing the dialog, calling the listener or showing the toast is
        // swallowed here.
        try {
            stop();
            if (mPointList != null) {
                mListener.OnDirectionListReceived(mPointList);
            } else {
                Toast.makeText(mContext, "Error downloading direction!",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPreExecute() {
        ConnectivityManager conMgr = (ConnectivityManager) mContext.getApplicationContext().getSystemService (Context.CONNECTIVITY_SERVICE);
        if ( conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnectedOrConnecting() ) {
            start();
        }else{
            // Cancelling at this point means AsyncTask calls onCancelled instead of onPostExecute,
            // so no dialog is shown or closed for this run.
            cancel(true);
            Toast.makeText(mContext, "Not connected to internet!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
