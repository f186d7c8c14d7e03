/*
 * Builds the admin's Report tab: it asks the server for every complaint with action view_all, then
 * counts complaints per category and status and shows the counts as a table inside a scroll view.
 * onCreateView creates the empty table and starts the asynchronous request, and the reply handler
 * fills that shared table later through addRow. Rows are sorted by category name, and the status
 * columns follow the order in which each status first appears in the reply. For example, the list
 * Library/Complaint Register, Library/Resolved, Placement/Complaint Register gives the header
 * Complaint Type, Complaint Register, Resolved and the rows "Library 1 1" and "Placement 1 0".
 */
package com.example.akash.admin;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.akash.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Report tab: how many complaints each category holds in each status.
 */
public class ReportActivity extends Fragment {

    /**
     * Read from the string resources in onCreateView, so it is null until then; Report depends on
     * it being set first.
     */
    String TAG_URL = null;
    /**
     * Shared between onCreateView, which creates it, and the reply handler, which appends the
     * header and count rows to it.
     */
    TableLayout tl;
    /**
     * Static, so it holds the last reply body seen by any instance of this tab.
     */
    static String jsonString = "";
    /**
     * Reply keys: success must be 1, and complaint_list holds objects that each carry cate_type
     * and status.
     */
    private static final String TAG_LIST = "complaint_list";
    private static final String TAG_SUCCESS = "success";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TAG_URL = getResources().getString(R.string.url);
        // Each call builds a new table and sends a new request, so showing the tab again fetches
        // fresh counts.
        tl = new TableLayout(getActivity());
        ScrollView rootView = new ScrollView(getActivity());
        rootView.addView(tl);

        RequestParams params = new RequestParams();
        params.put("action", "view_all");
        // The request is asynchronous: the view goes back empty and gains rows only when the reply
        // arrives.
        Report(params);
        return rootView;
    }

    private void Report(RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String ResponseBody) {
                jsonString = ResponseBody;
                Log.d("onSuccess", jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Any other success value leaves the table empty; a missing key throws
                    // JSONException, which is logged below.
                    if (jsonObject.getInt(TAG_SUCCESS) == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray(TAG_LIST);
                        // A list, not a set, so the columns keep the order in which each status
                        // first appears.
                        List<String> statuses = new ArrayList<String>();
                        // TreeMap sorts rows by category name; each inner map counts complaints
                        // per status for that category.
                        Map<String, Map<String, Integer>> counts = new TreeMap<String, Map<String, Integer>>();
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject c = jsonArray.getJSONObject(k);
                            String type = c.getString("cate_type");
                            String status = c.getString("status");
                            if (!statuses.contains(status)) {
                                statuses.add(status);
                            }
                            if (!counts.containsKey(type)) {
                                counts.put(type, new HashMap<String, Integer>());
                            }
                            Integer n = counts.get(type).get(status);
                            // The first complaint of a category and status starts the count at 1;
                            // later ones add one.
                            counts.get(type).put(status, n == null ? 1 : n + 1);
                        }
                        // One column wider than the status list, because column 0 holds the
                        // category name.
                        String[] header = new String[statuses.size() + 1];
                        header[0] = "Complaint Type";
                        for (int s = 0; s < statuses.size(); s++) {
                            header[s + 1] = statuses.get(s);
                        }
                        addRow(tl, true, header);
                        for (Map.Entry<String, Map<String, Integer>> entry : counts.entrySet()) {
                            String[] row = new String[header.length];
                            row[0] = entry.getKey();
                            for (int s = 0; s < statuses.size(); s++) {
                                Integer n = entry.getValue().get(statuses.get(s));
                                // A category with no complaint in a status shows 0 rather than an
                                // empty cell.
                                row[s + 1] = String.valueOf(n == null ? 0 : n);
                            }
                            addRow(tl, false, row);
                        }
                    }
                } catch (JSONException e) {
                    // Rows are added only after the loop ends, so a parse error inside the loop
                    // adds no rows at all.
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * Adds one row of cells to the table, each in its own LinearLayout with a margin; a header
     * row's titles are red.
     */
    private static void addRow(TableLayout tl, boolean header, String... cells) {
        // The context comes from the table itself, so this static helper needs no reference to the
        // fragment.
        Context context = tl.getContext();
        TableRow tr = new TableRow(context);
        for (String cell : cells) {
            TextView label = new TextView(context);
            label.setText(cell);
            label.setPadding(5, 5, 5, 5);
            if (header) {
                label.setTextColor(Color.RED);
            }
            // Each label sits alone inside its own LinearLayout, so a cell's text is child 0 of
            // the row's child view.
            LinearLayout Ll = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            Ll.addView(label, params);
            tr.addView(Ll);
        }
        tl.addView(tr, new TableLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
