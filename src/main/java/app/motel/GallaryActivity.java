/*
 * Shows a two-column grid of gallery images read from the local image table and refreshes it from
 * the server's "gallery_images" endpoint. The activity passes itself as the Transaction for each
 * request: doBefore shows the inline progress bar, and doAfter parses the reply into the table and
 * rebuilds the adapter from it. A request runs once in onCreate and again on each pull-to-refresh.
 * The scroll listener keeps pull-to-refresh usable only at the top of the list. The share path
 * runs through an AsyncTask that shows a blocking progress dialog while it works.
 */
package app.motel;

import adapters.GallsryAdapter;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import database.AppDataBase;
import database.GallaryTabel;

import fragments.ImagesFragment;

import java.io.File;

import network.NetworkConnection;
import network.Parametrs;
import network.Response;
import network.Transaction;

import org.json.JSONException;

import tools.GridSpacingItemDecoration;
import tools.Parser;
import tools.Pref;

import widgth.CustomTextView;

public class GallaryActivity extends Activity implements Transaction {

    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private Fragment contentFragment;
    ImagesFragment homeFragment;

    ProgressDialog progressDialog;

    ProgressBar pb_load;

    View rootView;

    CustomTextView screenTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Below Jelly Bean nothing is changed. On newer systems the status bar and the action
            // bar are hidden. Any exception from these steps, such as a missing action bar, is
            // swallowed so that setContentView still runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            } else {
                View root = getWindow().getDecorView();
                root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                ActionBar actionBar = getActionBar();
                actionBar.hide();

            }
        } catch(Exception nn){

        }
        setContentView(R.layout.layout_gallary);

        // The database object is created only for what its constructor does; the reference is not
        // kept.
        new AppDataBase(this);

        screenTitle = (CustomTextView)findViewById(R.id.screenTitle);

        // The stored language picks the title. Both "ar" and the unset default "-1" give Arabic,
        // "en" gives English, and "ku" gives Kurdish with a font loaded from assets. Any other
        // value leaves the layout's own title in place.
        if(Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(GallaryActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
            screenTitle.setText(getString(R.string.ar_screen_title_gallary));
        } else if(Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("en")){
            screenTitle.setText(getString(R.string.en_screen_title_gallary));
        } else if(Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
            screenTitle.setText(getString(R.string.ku_screen_title_gallary));
            Typeface myFont = Typeface.createFromAsset(getAssets(), "goran_0.ttf");
            screenTitle.setTypeface(myFont);
        }

        pb_load = (ProgressBar)findViewById(R.id.pb_load);
        // MULTIPLY tints the indeterminate spinner's drawable with the given color.
        pb_load.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ed1524"), PorterDuff.Mode.MULTIPLY);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // The span count of 2 here matches the first argument given to the spacing decoration
        // below.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 5, true));

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh re-sends the same request as onCreate. doAfter clears the refreshing
                // spinner when the reply arrives.
                NetworkConnection.getInstance(GallaryActivity.this).executeGet(GallaryActivity.this, ImagesFragment.class.getName(), "gallery_images");
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // only allow pull-to-refresh while the list is scrolled to the top
                int topRowVerticalPosition = (mRecyclerView == null || mRecyclerView.getChildCount() == 0) ? 0 : mRecyclerView.getChildAt(0).getTop();
                // An empty list counts as offset 0, so refresh stays enabled. If the first child's
                // top is -40, the list is scrolled past the top and refresh is disabled until that
                // top returns to 0 or more.
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The adapter is built right after this call from the table's current contents, so stored
        // images show before the network reply arrives.
        NetworkConnection.getInstance(this).executeGet(this, ImagesFragment.class.getName(), "gallery_images");

        // specify an adapter
        GallsryAdapter mAdapter = new GallsryAdapter(this, GallaryTabel.getTable().getAllImages());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public Parametrs doBefore() {
        // Returning null sends the request with no parameters.
        pb_load.setVisibility(View.VISIBLE);
        return null;
    }

    private void shareImage(File file){
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Screenshot"));
    }

    /**
     * Takes a View so it can be bound as a click handler. The dialog appears as soon as the task
     * is constructed.
     */
    public void onShareClick(View v){
        new AsyncTaskRunner().execute();
    }

    class AsyncTaskRunner extends AsyncTask<String, String, String> {

        /**
         * start() runs on the thread that creates the task, before execute(). The matching stop()
         * runs in onPostExecute.
         */
        public AsyncTaskRunner(){
            start();
        }

        @Override
        protected String doInBackground(String... params) {
            // No image fragment is shown on this screen, so there is then nothing to share.
            if (homeFragment != null) shareImage(homeFragment.getCurrentImage());
            return "";
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            stop();
        }
    }

    public void start(){
        // The dialog is indeterminate and not cancelable. Its default content is then replaced
        // with the custom progress layout.
        progressDialog = ProgressDialog.show(GallaryActivity.this, null, null, true, false);
        progressDialog.setContentView(R.layout.progress_layout);
        ProgressBar pb = (ProgressBar)progressDialog.findViewById(R.id.progressBar1);
        pb.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ed1524"), PorterDuff.Mode.MULTIPLY);
    }

    public void stop(){
        // The guard makes stop() a no-op when start() never ran or the dialog is already gone.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GallaryActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void doAfter(String result) {
        // The refresh spinner is cleared and the progress bar hidden whatever the result. A null
        // result or a JSON error keeps the current adapter.
        mSwipeRefreshLayout.setRefreshing(false);
        if(result != null){
            Response response = new Response(result);
            try {
                // The parser fills the gallery table, and the adapter is then rebuilt from the
                // whole table rather than from the reply.
                Parser.parserGallaryData(response.getJSONArray());
                // specify an adapter
                GallsryAdapter mAdapter = new GallsryAdapter(this, GallaryTabel.getTable().getAllImages());
                mRecyclerView.setAdapter(mAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        pb_load.setVisibility(View.GONE);
    }

    public void onBackClick(View v){
        onBackPressed();
    }
}
