/*
 * Lists complaints of one category in a table built at run time, and lets the user change a
 * complaint's status by its ID. onActivityCreated finds the views, wires the change button, and
 * sends a GET with action librarian and the category in type. ComplaintList turns a success reply
 * into a red header row from addHeader, followed by one row per complaint. ChangeStatus sends
 * action change_status with the typed ID and the spinner's selected status, then reports the
 * server's message. Both requests go to the URL from resources and share one non-cancellable
 * progress dialog, shown before each request and dismissed by its handler.
 */
package com.example.akash.placement;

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

public class PlacementViewComplaint extends Fragment {

    GlobalClass globalClass;

    String TAG_URL=null;

    TableLayout tl;
    /**
     * Holds whichever row is being built, first in addHeader and then in each pass of the
     * complaint loop; it is added to tl at the end of each.
     */
    TableRow tr;
    EditText complaint_id;
    Spinner status_type;
    Button change;
    /**
     * Holds the ID cell of the row being built and is overwritten on every pass.
     */
    TextView label;
    /**
     * Static, so the latest reply text of either request is shared across all instances of this
     * fragment.
     */
    static String jsonString = "";

    JSONArray jsonArray = null;
    private ProgressDialog pDialog;
    /**
     * Key of the integer result in both replies. A value of 1 means success; ComplaintList treats
     * any other value as a failure that carries a message.
     */
    private static final String TAG_SUCCESS = "success";

    /**
     * JSON keys of one complaint in the complaint_list array. Each row shows them as ID, category,
     * description, status and date, the same order as the header labels.
     */
    private static final String TAG_ID = "complaint_id";
    private static final String TAG_COMP_TYPE = "cate_type";
    private static final String TAG_DESC = "com_desc";
    private static final String TAG_DATE = "date1";
    private static final String TAG_STATUS = "status";
    private static final String TAG_LIST = "complaint_list";
    /** The category this tab lists: the librarian's tab sets Library. */
    protected String type = "Placement";

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; view lookups wait for onActivityCreated.
        View view  = inflater.inflate(R.layout.placement_view_complaint, container, false);
        return view;
    }
    /**
     * Runs after onCreateView, so the inflated layout exists when the views are looked up through
     * the activity. It wires the button and then requests the complaint list once.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        complaint_id = (EditText)getActivity().findViewById(R.id.complaint_id);
        status_type = (Spinner)getActivity().findViewById(R.id.change_status);
        change = (Button)getActivity().findViewById(R.id.btn_change_status);
        tl = (TableLayout) getActivity().findViewById(R.id.maintable);

        // Each click sends one status change for whatever is in the ID field; an empty field is
        // sent as an empty string.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String no = complaint_id.getText().toString();
                // getSelectedItem returns null when the spinner has no items, and calling toString
                // on that throws before any request is sent.
                String status = status_type.getSelectedItem().toString();
                RequestParams params = new RequestParams();
                params.put("action", "change_status");
                params.put("complaint_id", no);
                params.put("status", status);
                ChangeStatus(params);
            }
        });
        // The cast relies on the application object being a GlobalClass. The id returned on the
        // next line is not kept.
        globalClass = (GlobalClass)getActivity().getApplicationContext();
        globalClass.getId();
        TAG_URL = getResources().getString(R.string.url);

        RequestParams params = new RequestParams();
        // add appends a value to the key; on a fresh params object this has the same effect as
        // put. Action librarian plus type asks for the complaints of this fragment's category.
        params.add("action","librarian");
        params.put("type",type);

        // Must come after TAG_URL is set, since the request goes to that URL.
        ComplaintList(params);
    }
    /**
     * Sends one status update. The table is not touched here, so a changed status shows only after
     * the list is fetched again.
     */
    private void ChangeStatus(RequestParams params)
    {
        // The dialog cannot be cancelled. Every reply dismisses it, whatever it holds, and so does
        // onFailure.
        pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pDialog.dismiss();
                jsonString = responseString;
                Log.d("onSuccess", jsonString);
                try
                {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // getInt throws if success is missing or not a number; the catch then shows
                    // the exception text instead of a server message.
                    int success = jsonObject.getInt(TAG_SUCCESS);
                    // Both outcomes show the server's message and clear the ID field. A success
                    // value other than 1 or 0 does neither, leaving only the earlier dismissal.
                    if(success == 1)
                    {
                        pDialog.dismiss();
                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_LONG).show();
                        complaint_id.setText("");
                    }
                    else if(success == 0)
                    {
                        pDialog.dismiss();
                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_LONG).show();
                        complaint_id.setText("");
                    }
                }
                catch(Exception e)
                {
                    Toast.makeText(getActivity(),""+e,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pDialog.dismiss();
                Toast.makeText(getActivity(),""+throwable,Toast.LENGTH_LONG).show();
            }
        });
    }



    /**
     * Fetches the complaint list and builds the table. Rows are appended to tl, which is not
     * cleared here, so each successful call adds a header and rows below whatever the table
     * already holds.
     */
    private void ComplaintList(RequestParams params)
    {
        // As with ChangeStatus, every reply or failure dismisses the dialog.
        pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pDialog.dismiss();
                jsonString = responseString;
                Log.d("onSuccess", jsonString);
                try
                {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int success = jsonObject.getInt(TAG_SUCCESS);
                    if(success == 1)
                    {
                        pDialog.dismiss();
                        // Throws if complaint_list is missing. This happens before the header is
                        // added, so the table stays untouched.
                        jsonArray = jsonObject.getJSONArray(TAG_LIST);
                        // The header is added only on success. With an empty array, the table ends
                        // up with the header row alone.
                        addHeader();
                        for(int i=0; i<jsonArray.length(); i++)
                        {
                            JSONObject item = jsonArray.getJSONObject(i);


                            // Each cell is a TextView wrapped in its own LinearLayout with 5 px
                            // margins. The row's five cells are added in header order: ID, type,
                            // description, status, date.
                            tr = new TableRow(getActivity());
                            label = new TextView(getActivity());
                            label.setText(item.getString(TAG_ID));
                            label.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            label.setPadding(5, 5, 5, 5);

                            LinearLayout Ll1 = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                            params1.setMargins(5, 5, 5, 5);

                            Ll1.addView(label, params1);
                            tr.addView(Ll1);

                            TextView comp_type = new TextView(getActivity());
                            comp_type.setText(item.getString(TAG_COMP_TYPE));
                            comp_type.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            comp_type.setPadding(5,5, 5, 5);

                            LinearLayout Ll2 = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                            params.setMargins(5, 5, 5, 5);

                            Ll2.addView(comp_type, params);

                            tr.addView(Ll2);

                            TextView desc = new TextView(getActivity());
                            desc.setText(item.getString(TAG_DESC));
                            desc.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.MATCH_PARENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            desc.setPadding(5,5, 5, 5);

                            LinearLayout Ll3 = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                            params2.setMargins(5, 5, 5, 5);

                            Ll3.addView(desc, params2);

                            tr.addView(Ll3);

                            TextView status = new TextView(getActivity());
                            status.setText(item.getString(TAG_STATUS));
                            status.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            status.setPadding(5,5, 5, 5);

                            LinearLayout Ll4 = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                            params3.setMargins(5, 5, 5, 5);

                            Ll4.addView(status, params3);

                            tr.addView(Ll4);

                            TextView date = new TextView(getActivity());
                            // getString throws on a missing key. That ends the loop, keeps the
                            // rows already added and logs and shows the error.
                            date.setText(item.getString(TAG_DATE));
                            date.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            date.setPadding(5,5, 5, 5);

                            LinearLayout Ll5 = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                            params5.setMargins(5, 5, 5, 5);
                            Ll5.addView(date, params5);
                            tr.addView(Ll5);


                            // Only a finished row is attached here; a throw earlier in the pass
                            // leaves the half-built tr out of the table.
                            tl.addView(tr, new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.WRAP_CONTENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    else
                    {
                        // Any success value other than 1 lands here and shows the server's message
                        // with no table. If message is missing, getString throws into the catch
                        // below.
                        pDialog.dismiss();
                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                    Toast.makeText(getActivity(),""+e,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pDialog.dismiss();
                Toast.makeText(getActivity(),""+throwable,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Appends one header row to tl, with five labels in the same order as the data cells. It must
     * run before the row loop so the header sits above the rows, and it reuses the shared tr
     * field.
     */
    void addHeader()
    {

        tr = new TableRow(getActivity());
        TextView  label_id = new TextView(getActivity());
        label_id.setText("Complaint ID");
        label_id.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        label_id.setPadding(5, 5, 5, 5);
        // The red text sets the header apart from data rows, whose labels keep the default color.
        label_id.setTextColor(Color.RED);
        LinearLayout Ll = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // Header wrappers use zero margins, while data-cell wrappers use 5 px.
        params.setMargins(0, 0, 0, 0);

        Ll.addView(label_id, params);
        tr.addView(Ll);

        TextView label_type = new TextView(getActivity());
        label_type.setText("Complaint Type ");
        label_type.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        label_type.setPadding(5, 5, 5, 5);
        label_type.setTextColor(Color.RED);

        LinearLayout Ll1 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 0);

        Ll1.addView(label_type, params1);
        tr.addView(Ll1);

        TextView label_desc = new TextView(getActivity());
        label_desc.setText("Description");
        label_desc.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        // The last three header labels get 10 px side padding instead of 5.
        label_desc.setPadding(10, 5, 10, 5);
        label_desc.setTextColor(Color.RED);
        LinearLayout L3 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 0);
        L3.addView(label_desc, params2);

        tr.addView(L3);

        TextView label_status = new TextView(getActivity());
        label_status.setText("Status");
        label_status.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        label_status.setPadding(10, 5, 10, 5);
        label_status.setTextColor(Color.RED);
        LinearLayout L2 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 0);
        L2.addView(label_status, params11);

        tr.addView(L2);

        TextView label_date = new TextView(getActivity());
        label_date.setText("Register Date");
        label_date.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        label_date.setPadding(10, 5, 10, 5);
        label_date.setTextColor(Color.RED);
        LinearLayout L5 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 0);
        L5.addView(label_date, params5);

        tr.addView(L5);

        // Adds the header as the table's next row; since nothing clears tl, it lands after any
        // rows already there.
        tl.addView(tr, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));



    }
}
