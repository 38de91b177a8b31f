/*
 * Shows cached offers, titled in the saved language, and keeps them in step with the server.
 * onCreate renders the local offers table first. It then downloads every offer if the table is
 * empty, or otherwise posts each stored offer's id and timestamp to get changes; swipe-to-refresh
 * repeats that update. The request field must be set before each call, since doBefore and doAfter
 * branch on it. Unlike the menu screen, the list is rebuilt after any non-null reply, even when
 * parsing fails.
 */
package app.motel;

import adapters.OffersAdapter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import database.OffersTabel;

import java.util.ArrayList;

import models.Item;

import network.NetworkConnection;
import network.Parametrs;
import network.Response;
import network.Transaction;

import org.json.JSONException;

import tools.Parser;
import tools.Pref;

import widgth.CustomTextView;

public class OffersActivity extends Activity implements Transaction {

    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    OffersAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds "loadAll" or "update"; each path that starts a request sets it first.
     */
    String request = "";
    ProgressBar pb_load;
    CustomTextView screenTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                ActionBar actionBar = getActionBar();
                actionBar.hide();
            }
        } catch (Exception e) { }
        setContentView(R.layout.layout_offers);
        screenTitle = (CustomTextView) findViewById(R.id.screenTitle);
        // An unset language ("-1") falls back to Arabic; an unknown code keeps the layout's title,
        // and only "ku" also applies the bundled typeface.
        if (Pref.retrievePrefKeyValue(OffersActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
            screenTitle.setText(getString(R.string.ar_screen_title_offer));
        } else {
            if (Pref.retrievePrefKeyValue(OffersActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
                screenTitle.setText(getString(R.string.en_screen_title_offer));
            } else if (Pref.retrievePrefKeyValue(OffersActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
                screenTitle.setText(getString(R.string.ku_screen_title_offer));

                Typeface type = Typeface.createFromAsset(getAssets(), "goran_0.ttf");
                screenTitle.setTypeface(type);
            }

        }

        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        pb_load.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ed1524"), PorterDuff.Mode.MULTIPLY);
        // Any stored offer switches the screen to change requests; an empty table fetches
        // everything.
        if (OffersTabel.getTable().numberOfRows() == 0) {
            request = "loadAll";
            loadAll();
        } else {
            request = "update";
            updateList();
        }



        //---- recycler view--------->
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //--- swipe refresh layout ----->
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // Built from the local rows so cached offers show before the reply arrives.
        adapter = new OffersAdapter(this, OffersTabel.getTable().getAllItems());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Allows pull-to-refresh only while the first laid-out row's top is at or below
                // the list's top edge; an empty list gives 0 and stays refreshable.
                int topRowVerticalPosition = (mRecyclerView == null || mRecyclerView.getChildCount() == 0) ? 0 : mRecyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mRecyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request = "update";
                updateList();
            }
        });

    }
    //---------------------------------------networking --------------------------------------------//

    public void updateList() {
        NetworkConnection.getInstance(OffersActivity.this).executePost(OffersActivity.this, MenuActivity.class.getName(), "offers/updates");
    }

    public void loadAll() {
        NetworkConnection.getInstance(OffersActivity.this).executeGet(OffersActivity.this, MenuActivity.class.getName(), "offers");
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    public void onBackClick(View view) {
        onBackPressed();
    }
    /**
     * Sends only each offer's id and timestamp, copied into a fresh Item so the other fields keep
     * their defaults; no stored offers yields "[]".
     */
    public String getLocalOfers() {
        ArrayList<Item> items = OffersTabel.getTable().getAllItems();
        Gson gson = new Gson();
        JsonArray arrayObj = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            Item item = new Item();
            item.setId(items.get(i).getId());
            item.setTimestamp(items.get(i).getTimestamp());
            JsonElement itemObj = gson.toJsonTree(item);
            arrayObj.add(itemObj);
        }
        return arrayObj.toString();
    }
    //-----------------------------------------------------------------------Networking---------------------------------------------//
    @Override
    public Parametrs doBefore() {
        pb_load.setVisibility(View.VISIBLE);
        Parametrs parametrs;
        // A full load sends nothing; an update sends the local summary under the key "offers".
        if (request.equals("loadAll")) {
            //empty
            parametrs = null;
        } else {
            parametrs = new Parametrs();
            parametrs.put("offers",getLocalOfers());
        }
        return parametrs;
    }
    @Override
    public void doAfter(String response) {
        // Clears the pull indicator for success, failure or a null reply alike.
        mSwipeRefreshLayout.setRefreshing(false);
        if (response != null) {
        // A full load parses a top-level array. An update applies "updated", then "deleted", then
        // "new"; a JSONException stops at the failing step and keeps the earlier ones.
        if (request.equals("loadAll")) {
            Response response1 = new Response(response);
                try {
                    Parser.parserOffersData(response1.getJSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Response response1 = new Response(response);
                try {
                    Parser.parserUpdatesOffersData(response1.getJsonObject().getJSONArray("updated"));
                    Parser.parserOffersDeletedData(response1.getJsonObject().getJSONArray("deleted"));
                    Parser.parserOffersData(response1.getJsonObject().getJSONArray("new"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Outside the try, so the list is rebuilt from whatever the table now holds, even
            // after a parse error.
            adapter = new OffersAdapter(this, OffersTabel.getTable().getAllItems());
            mRecyclerView.setAdapter(adapter);
        }
        pb_load.setVisibility(View.GONE);
    }
}
