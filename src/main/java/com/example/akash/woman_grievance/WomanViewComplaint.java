/*
 * Shows a list of complaints fetched from a server in a table, and lets the user send a status
 * change for one complaint by its ID. onActivityCreated finds the views, builds one shared
 * progress dialog, wires the button and then starts the list request; the button click starts the
 * status request. Both requests go by GET to the same URL read from resources, show the shared
 * dialog while running and dismiss it in their callbacks. A list reply with success 1 adds a red
 * header row through addHeader, then one row of five cells per complaint.
 */
package com.example.akash.woman_grievance;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.akash.R;
import com.example.akash.comman.GlobalClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WomanViewComplaint extends Fragment {
    /**
     * Holds the raw text of the latest reply from either request; being static, it is shared by
     * every instance of this fragment and overwritten by each response.
     */
    static String jsonString = "";
    /**
     * Reused for whichever row is being built: addHeader and each loop pass in the list handler
     * assign a fresh TableRow here before filling it.
     */
    TableRow tr;
    EditText complaint_id;
    Button change;
    /**
     * Set from the list reply's complaint_list array and read only inside that same handler's
     * loop.
     */
    JSONArray jsonArray;
    TextView label;


    TableLayout tl;
    /**
     * One dialog serves both requests, so it has to exist before either request starts.
     */
    private ProgressDialog pDialog;
    String TAG_URL = null;
    /**
     * JSON keys read from server replies; success is read as an integer flag, where 1 means the
     * request worked.
     */
    private static final String TAG_SUCCESS = "success";
    /**
     * Key of the array of complaint objects; each object is read with the five keys below, one per
     * table column.
     */
    private static final String TAG_LIST = "complaint_list";
    private static final String TAG_ID = "complaint_id";
    private static final String TAG_DESC = "com_desc";
    private static final String TAG_COMP_TYPE = "cate_type";
    private static final String TAG_DATE = "date1";
    private static final String TAG_STATUS = "status";

    Spinner status_type;
    GlobalClass globalClass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it; its views are looked up later through the
        // activity in onActivityCreated, once this view is part of the activity's hierarchy.
        View V = inflater.inflate(R.layout.woman_view_complaint, container, false);
        return V;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog cannot be cancelled by the user, so only the response callbacks close it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        complaint_id = (EditText) getActivity().findViewById(R.id.complaint_id);
        status_type = (Spinner) getActivity().findViewById(R.id.change_status);
        change = (Button) getActivity().findViewById(R.id.btn_change_status);
        tl = (TableLayout) getActivity().findViewById(R.id.maintable);

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ID is sent exactly as typed, an empty string included; the spinner must have
                // a selected item, since toString is called on it directly.
                String no = complaint_id.getText().toString();
                String status = status_type.getSelectedItem().toString();

                RequestParams params = new RequestParams();
                params.put("action", "change_status");
                params.put("complaint_id", no);
                params.put("status", status);
                ChangeStatus(params);


            }
        });


        // The application object is cast to GlobalClass, so the app's application class must be of
        // that type or this cast throws.
        globalClass = (GlobalClass) getActivity().getApplicationContext();
        globalClass.getId();

        // TAG_URL stays null until this line runs, so both requests must start after it.
        // ComplaintList below is the first of them.
        TAG_URL = getResources().getString(R.string.url);
        RequestParams params = new RequestParams();
        // The list request sends action=librarian and type=WomanGrivances as query parameters to
        // the resource URL.
        params.add("action", "librarian");
        params.put("type", "WomanGrivances");
        ComplaintList(params);
    }

    /**
     * Sends the status change as a GET and reports the server's message. A success flag of 1 or 0
     * both toast the message and clear the ID field for the next entry; any other value only
     * closes the dialog. The table is not refreshed here, so a changed status shows in it only
     * when the list is loaded again.
     */
    private void ChangeStatus(RequestParams params) {
        pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pDialog.dismiss();
                jsonString = responseString;
                Log.d("onSuccess", jsonString);

                try {
                    // A reply that is not JSON, or lacks an integer success key or a message,
                    // lands in the catch below and the exception text is toasted.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int success = jsonObject.getInt(TAG_SUCCESS);

                    if (success == 1) {
                        pDialog.dismiss();

                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                        complaint_id.setText("");

                    } else if (success == 0) {
                        pDialog.dismiss();
                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                        complaint_id.setText("");

                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the dialog is closed and the error is shown to the user.
                pDialog.dismiss();
                Toast.makeText(getActivity(), "" + throwable, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Loads complaints and appends them to the table. Nothing clears the table first, so each
     * successful call adds another header and another set of rows below any already there.
     */
    private void ComplaintList(RequestParams params) {
        pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pDialog.dismiss();
                jsonString = responseString;
                Log.d("onSuccess", jsonString);

                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int success = jsonObject.getInt(TAG_SUCCESS);

                    if (success == 1) {
                        pDialog.dismiss();
                        // getJSONArray throws if complaint_list is missing, which skips the header
                        // as well; an empty array leaves only the header row.
                        jsonArray = jsonObject.getJSONArray(TAG_LIST);
                        addHeader();

                        // One table row per complaint
                        for (int i = 0; i <jsonArray.length(); i++) {
                            // Reuses the jsonObject variable for the current element, so the outer
                            // reply object is no longer referenced after the first pass.
                            jsonObject = jsonArray.getJSONObject(i);
                            tr = new TableRow(getActivity());
                            label = new TextView(getActivity());
                            // getString throws on a missing key, which ends the loop at that
                            // entry: rows already added stay and the half-built row is never
                            // added, e.g. if the third of five entries lacks date1, only the first
                            // two rows appear.
                            label.setText(jsonObject.getString(TAG_ID));
                            label.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            label.setPadding(5, 5, 5, 5);
                            // Each cell wraps its TextView in its own LinearLayout so that a 5
                            // pixel margin sits around the text inside the table cell.
                            LinearLayout Ll = new LinearLayout(getActivity());

                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params1.setMargins(5, 5, 5, 5);

                            Ll.addView(label, params1);
                            tr.addView(Ll);


                            // Cells are added in the order ID, type, description, status, date,
                            // which must match the header labels built in addHeader.
                            TextView cate_type = new TextView(getActivity());
                            cate_type.setText(jsonObject.getString(TAG_COMP_TYPE));
                            cate_type.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            cate_type.setPadding(5, 5, 5, 5);
                            LinearLayout Ll1 = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params11.setMargins(5, 5, 5, 5);

                            Ll1.addView(cate_type, params11);
                            tr.addView(Ll1);


                            TextView desc = new TextView(getActivity());
                            desc.setText(jsonObject.getString(TAG_DESC));
                            desc.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.MATCH_PARENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            desc.setPadding(5, 5, 5, 5);
                            LinearLayout Ll2 = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT);
                            param2.setMargins(5, 5, 5, 5);

                            Ll2.addView(desc, param2);
                            tr.addView(Ll2);

                            TextView status = new TextView(getActivity());
                            status.setText(jsonObject.getString(TAG_STATUS));
                            status.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            status.setPadding(5, 5, 5, 5);

                            LinearLayout Ll3 = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params3.setMargins(5, 5, 5, 5);

                            Ll3.addView(status, params3);
                            tr.addView(Ll3);

                            TextView date = new TextView(getActivity());
                            date.setText(jsonObject.getString(TAG_DATE));
                            date.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            date.setPadding(5, 5, 5, 5);

                            LinearLayout Ll4 = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params4.setMargins(5, 5, 5, 5);

                            Ll4.addView(date, params4);
                            tr.addView(Ll4);

                            // The row is attached to the table only after all five cells are
                            // built, so a failure part way leaves no partial row.
                            tl.addView(tr, new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.WRAP_CONTENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT));

                        }
                    }else {
                        // Any flag other than 1, 0 included, is treated as a failure here and only
                        // the server's message is shown.
                        pDialog.dismiss();
                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse error is logged and shown to the user.
                    Log.e("log_tag", "Error parsing data " + e.toString());
                    Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the dialog is closed, and the table keeps whatever rows it already
                // had. The error is shown to the user.
                pDialog.dismiss();
                Toast.makeText(getActivity(), "" + throwable, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Appends one header row of five red labels to tl, in the same column order the list handler
     * uses for data rows. It assigns the shared tr field, which the list loop then reassigns per
     * row, and it needs tl to have been looked up in onActivityCreated before it runs.
     */
    void addHeader() {
        tr = new TableRow(getActivity());

        TextView label_id = new TextView(getActivity());
        label_id.setText("Complaint ID");
        label_id.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        label_id.setPadding(5, 5, 5, 5);
        label_id.setTextColor(Color.RED);
        LinearLayout Ll = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Header cells use zero margins, while data cells use 5 pixels on each side.
        params1.setMargins(0, 0, 0, 0);
        Ll.addView(label_id, params1);
        tr.addView(Ll);

        TextView label_type = new TextView(getActivity());
        label_type.setText("Complaint Type ");
        label_type.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        label_type.setPadding(5, 5, 5, 5);
        label_type.setTextColor(Color.RED);

        LinearLayout Ll1 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 0);
        Ll1.addView(label_type, params11);
        tr.addView(Ll1);

        TextView desc = new TextView(getActivity());
        desc.setText("Description");
        desc.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        // The last three header labels get 10 pixels of side padding instead of 5, widening those
        // column headings.
        desc.setPadding(10, 5, 10, 5);
        desc.setTextColor(Color.RED);

        LinearLayout L3 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 0);

        L3.addView(desc, params2);
        tr.addView(L3);


        TextView status = new TextView(getActivity());
        status.setText("Status");
        status.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        status.setPadding(10, 5, 10, 5);
        status.setTextColor(Color.RED);


        LinearLayout L2 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 0);
        L2.addView(status, params12);
        tr.addView(L2);

        TextView date_reg = new TextView(getActivity());
        date_reg.setText("Register Date");
        date_reg.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        date_reg.setPadding(10, 5, 10, 5);
        date_reg.setTextColor(Color.RED);

        LinearLayout L5 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 0);
        L5.addView(date_reg, params5);
        tr.addView(L5);

        // Added before any data row, so it stays the top row of each batch the list handler
        // appends.
        tl.addView(tr, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));


    }


}
