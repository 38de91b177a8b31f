/*
 * Shows cached menu items and keeps them in step with the server. onCreate first renders what the
 * local items table holds. It then downloads the full list if the table is empty, or otherwise
 * posts each local item's id and timestamp to ask for changes; swipe-to-refresh repeats that
 * update. The request field chooses the mode and must be set before each call, because doBefore
 * builds the parameters from it and doAfter uses it to choose how to parse the reply.
 */
package app.motel;

import adapters.MenuAdapter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import database.ItemsTabel;

import java.util.ArrayList;

import models.Item;

import network.NetworkConnection;
import network.Parametrs;
import network.Response;
import network.Transaction;

import org.json.JSONException;

import tools.Parser;

public class MenuActivity extends Activity implements Transaction  {

    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    MenuAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds "loadAll" or "update"; the empty start value is replaced before the first request.
     */
    String request = "";
    ProgressBar pb_load;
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
        } catch (Exception e) {

        }
        setContentView(R.layout.layout_mune);

        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        pb_load.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ed1524"), PorterDuff.Mode.MULTIPLY);

        // An empty table triggers a full download; a table with rows asks only for changes.
        if (ItemsTabel.getTable().numberOfRows() == 0) {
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

        // Built from local rows so cached items appear before any network reply.
        adapter = new MenuAdapter(this, ItemsTabel.getTable().getAllItems());

        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request = "update";
                updateList();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Refresh is enabled only while the first laid-out row's top is at or below the
                // list's top edge; a top of -40 pixels means the list is scrolled down, so
                // pull-to-refresh is turned off. With no children the value is 0, so an empty list
                // can still be refreshed.
                int topRowVerticalPosition = (mRecyclerView == null || mRecyclerView.getChildCount() == 0) ? 0 : mRecyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }
    /**
     * Copies only id and timestamp into a fresh Item, so the other fields keep their defaults
     * rather than the stored values; an empty table yields "[]".
     */
    public String getLocalItems() {
        ArrayList<Item> items = ItemsTabel.getTable().getAllItems();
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
    public void updateList() {
        NetworkConnection.getInstance(MenuActivity.this).executePost(MenuActivity.this, MenuActivity.class.getName(), "items/updates");
    }
    public void loadAll() {
        NetworkConnection.getInstance(MenuActivity.this).executeGet(MenuActivity.this, MenuActivity.class.getName(), "items");
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    public void onBackClick(View view) {
        onBackPressed();
    }
    //-----------------------------------------------------------------------Networking---------------------------------------------//
    @Override
    public Parametrs doBefore() {
        pb_load.setVisibility(View.VISIBLE);
        Parametrs parametrs;
        // A full load sends no parameters; an update sends the local id and timestamp list under
        // "items".
        if (request.equals("loadAll")) {
            // empty
            parametrs = null;
        } else {
            parametrs = new Parametrs();
            parametrs.put("items",getLocalItems());
        }
        return parametrs;
    }
    @Override
    public void doAfter(String response) {
        // Stops the pull indicator whether or not the request succeeded.
        mSwipeRefreshLayout.setRefreshing(false);
        if (response != null) {
        // A full load expects a JSON array of items. An update expects an object with "updated",
        // "deleted" and "new" arrays, applied in that order. If a step throws JSONException,
        // earlier steps stay applied and the list is not rebuilt.
        if (request.equals("loadAll")) {
            Response response1 = new Response(response);
                try {
                    Parser.parserItemsData(response1.getJSONArray());
                    // A fresh adapter is built from the table after parsing, so the list shows the
                    // saved rows.
                    adapter = new MenuAdapter(this, ItemsTabel.getTable().getAllItems());
                    mRecyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Response response1 = new Response(response);
                try {
                    Parser.parserItemsUpdatesData(response1.getJsonObject().getJSONArray("updated"));
                    Parser.parserItemsDeletedData(response1.getJsonObject().getJSONArray("deleted"));
                    Parser.parserItemsData(response1.getJsonObject().getJSONArray("new"));
                    adapter = new MenuAdapter(this, ItemsTabel.getTable().getAllItems());
                    mRecyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        pb_load.setVisibility(View.GONE);
    }

}
