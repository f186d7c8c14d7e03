/*
 * Lists every complaint in a table built in code and lets the admin change one complaint's status.
 * Once the activity exists, onActivityCreated looks up the views, sends a view_all GET request to
 * the server address in R.string.url, and wires the button to send change_status with the typed
 * complaint id and the spinner's selection. ComplaintList turns a reply with success 1 into a
 * header row from addHeader followed by one five-column row per complaint. ChangeStatus shows the
 * server's message and clears the id field. Both requests show a non-cancelable progress dialog,
 * which their success or failure callback dismisses.
 */
package com.example.akash.admin;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.akash.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllComplaint extends Fragment {

    EditText complaint_id;
    Spinner status_type;
    Button change;

    private ProgressDialog pDialog;
    String TAG_URL = null;
    /**
     * tl is the target table. tr and label are scratch references, reassigned for every row or
     * cell built, so afterwards they point only at the last one made.
     */
    TableLayout tl;
    TableRow tr;
    TextView label;
    /**
     * Static, so it holds the latest raw reply from either request and is shared by all instances
     * of this fragment.
     */
    static String jsonString = "";
    /**
     * JSON keys: TAG_LIST names the complaints array, the next five name each complaint's fields
     * in column order, and TAG_SUCCESS names the status flag, where 1 means success.
     */
    private static final String TAG_LIST = "complaint_list";
    private static final String TAG_ID = "complaint_id";
    private static final String TAG_COMP_TYPE = "cate_type";
    private static final String TAG_DESC = "com_desc";
    private static final String TAG_STATUS = "status";
    private static final String TAG_DATE = "date1";
    private static final String TAG_SUCCESS = "success";
    /**
     * Holds the complaint_list array from the most recent list reply.
     */
    JSONArray jsonArray;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates here. View lookups wait for onActivityCreated, by which time this layout
        // is attached to the activity.
        View rootView = inflater.inflate(R.layout.admin_view_all_complaint, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        TAG_URL = getResources().getString(R.string.url);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);

        // These lookups search the whole activity's view tree rather than rootView. They find this
        // fragment's views because the inflated layout is attached by now.
        complaint_id = (EditText) getActivity().findViewById(R.id.complaint_id);
        status_type = (Spinner) getActivity().findViewById(R.id.change_status);
        change = (Button) getActivity().findViewById(R.id.btn_change_status);

        tl = (TableLayout) getActivity().findViewById(R.id.maintable);

        // The list request goes out each time this method runs. ComplaintList appends rows to tl
        // and never removes earlier ones.
        RequestParams params = new RequestParams();
        params.put("action", "view_all");

        ComplaintList(params);

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both values are read at click time. The id is sent exactly as typed, with no
                // check that it is non-empty or numeric.
                String no = complaint_id.getText().toString();
                String status = status_type.getSelectedItem().toString();

                RequestParams params = new RequestParams();
                params.put("action", "change_status");
                params.put("complaint_id", no);
                params.put("status", status);

                ChangeStatus(params);

            }
        });
    }

    private void ChangeStatus(RequestParams params) {
        // The dialog cannot be cancelled, so it blocks the screen until onSuccess or onFailure
        // dismisses it.
        pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String ResponseBody) {
                // Dismissed before parsing, so a reply that fails to parse does not leave the
                // dialog up.
                pDialog.dismiss();
                jsonString = ResponseBody;
                Log.d("onSuccess", jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                   // getInt throws if success is missing or not a number, which lands in the catch
                   // below.
                   int success = jsonObject.getInt(TAG_SUCCESS);
                    // Both 1 and 0 show the server's message and clear the id field. Any other
                    // value shows nothing, though the dialog is already gone.
                    if(success==1)
                    {
                        pDialog.dismiss();
                        String message=jsonObject.getString("message");
                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_LONG).show();
                        complaint_id.setText("");

                    }

                        else if(success==0)
                    {
                        pDialog.dismiss();
                        String message=jsonObject.getString("message");
                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_LONG).show();
                        complaint_id.setText("");
                    }
                } catch (Exception e) {
                // Catches any exception, such as a reply that is not JSON or has no message key,
                // and shows its text.
                Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();
            }
        }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), "" + throwable, Toast.LENGTH_LONG).show();
            }

        });
    }

        /**
         * Fetches the complaint list and builds its table in the success callback. For example, a
         * reply with success 1 and two entries in complaint_list adds three rows: the red header
         * and one per complaint. With any success value other than 1, nothing is added.
         */
        private void ComplaintList (RequestParams params){

            pDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();

            client.get(TAG_URL, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String ResponseBody) {
                    pDialog.dismiss();

                    jsonString = ResponseBody;
                    Log.d("onSuccess", jsonString);

                    try {


                        JSONObject jsonObject = new JSONObject(jsonString);
                        int success = jsonObject.getInt(TAG_SUCCESS);
                        if (success == 1) {
                            pDialog.dismiss();
                            // A missing complaint_list key throws JSONException before the header
                            // is added, so only the error toast appears.
                            jsonArray = jsonObject.getJSONArray(TAG_LIST);


                            // The header is added even when the array is empty, so an empty list
                            // shows only the column titles.
                            addHeader();
                            for (int k = 0; k < jsonArray.length(); k++) {

                                // jsonObject is reused for the current complaint, since the outer
                                // reply object is not needed past this point.
                                jsonObject = jsonArray.getJSONObject(k);

                                // Each cell is a TextView wrapped in its own LinearLayout with a
                                // 5-pixel margin. Cells are added in the order ID, type,
                                // description, status, date, which matches addHeader's columns.
                                tr = new TableRow(getActivity());

                                label = new TextView(getActivity());
                                label.setText(jsonObject.getString(TAG_ID));
                                label.setLayoutParams(new TableRow.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                                label.setPadding(5, 5, 5, 5);

                                LinearLayout Ll = new LinearLayout(getActivity());
                                // This local params holds layout params for the wrapper. Inside
                                // this callback it shadows the request parameters passed to
                                // ComplaintList.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                params.setMargins(5, 5, 5, 5);
                                // addView with explicit params gives the TextView these
                                // LinearLayout params as its layout params inside the wrapper.
                                Ll.addView(label, params);
                                tr.addView(Ll);

                                //add complaint type
                                TextView comp_type = new TextView(getActivity());
                                comp_type.setText(jsonObject.getString(TAG_COMP_TYPE));
                                comp_type.setLayoutParams(new TableRow.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                                comp_type.setPadding(5, 5, 5, 5);

                                LinearLayout Ll1 = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                params1.setMargins(5, 5, 5, 5);
                                Ll1.addView(comp_type, params1);
                                tr.addView(Ll1);

                                TextView desc = new TextView(getActivity());
                                // The description cell asks for full width, while every other
                                // column wraps its content.
                                desc.setText(jsonObject.getString(TAG_DESC));
                                desc.setLayoutParams(new TableRow.LayoutParams(
                                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                                desc.setPadding(5, 5, 5, 5);

                                LinearLayout Ll2 = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                params2.setMargins(5, 5, 5, 5);
                                Ll2.addView(desc, params2);
                                tr.addView(Ll2);

                                TextView status = new TextView(getActivity());
                                status.setText(jsonObject.getString(TAG_STATUS));
                                status.setLayoutParams(new TableRow.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                                status.setPadding(5, 5, 5, 5);


                                LinearLayout Ll3 = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                params3.setMargins(5, 5, 5, 5);
                                Ll3.addView(status, params3);
                                tr.addView(Ll3);



                                TextView date = new TextView(getActivity());
                                date.setText(jsonObject.getString(TAG_DATE));
                                date.setLayoutParams(new TableRow.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                                date.setPadding(5, 5, 5, 5);

                                LinearLayout Ll4 = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                params4.setMargins(5, 5, 5, 5);
                                Ll4.addView(date, params4);
                                tr.addView(Ll4);


                                // The row is appended below any rows already in the table,
                                // including rows from earlier list replies.
                                tl.addView(tr, new TableLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                            }
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here. It is logged under log_tag and shown
                        // as a toast, and any rows already added stay in the table.
                        Log.e("log_tag", "Error parsing data " + e.toString());
                        Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // Network or HTTP failures dismiss the dialog and show the throwable's text,
                    // leaving the table as it was.
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), "" + throwable, Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Builds one row of red column titles in the same five-column order the data rows use, and
         * leaves tr pointing at it. Text padding is 5 pixels on all sides for the first two titles
         * and 10 pixels horizontally for the last three. Each wrapper has zero margins.
         */
        void addHeader () {

            /** Create a TableRow dynamically **/

            tr = new TableRow(getActivity());


            /** Creating a TextView to add to the row **/
            TextView label_id = new TextView(getActivity());
            label_id.setText("Complaint ID");
            label_id.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            label_id.setPadding(5, 5, 5, 5);
            label_id.setTextColor(Color.RED);

            LinearLayout Ll = new LinearLayout(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);

            Ll.addView(label_id, params);
            tr.addView(Ll);


            //type
             TextView label_type = new TextView(getActivity());
            label_type.setText("Complaint Type ");
            label_type.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            label_type.setPadding(5, 5, 5, 5);
            label_type.setTextColor(Color.RED);

            LinearLayout Ll1 = new LinearLayout(getActivity());

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.setMargins(0, 0, 0, 0);

            Ll1.addView(label_type, params1);
            tr.addView(Ll1);


            TextView label_desc = new TextView(getActivity());
            label_desc.setText("Description");
            label_desc.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            label_desc.setPadding(10, 5, 10, 5);
            label_desc.setTextColor(Color.RED);

            LinearLayout L3 = new LinearLayout(getActivity());

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.setMargins(0, 0, 0, 0);

            L3.addView(label_desc, params2);
            tr.addView(L3);


            TextView label_status = new TextView(getActivity());
            label_status.setText("Status");
            label_status.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            label_status.setPadding(10, 5, 10, 5);
            label_status.setTextColor(Color.RED);

            LinearLayout L2 = new LinearLayout(getActivity());

            LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.setMargins(0, 0, 0, 0);

            L2.addView(label_status, params11);
            tr.addView(L2);

            TextView label_date = new TextView(getActivity());
            label_date.setText("Register Date");
            label_date.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            label_date.setPadding(10, 5, 10, 5);
            label_date.setTextColor(Color.RED);

            LinearLayout L5 = new LinearLayout(getActivity());

            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.setMargins(0, 0, 0, 0);

            L5.addView(label_date, params5);
            // After the fifth title, the row is appended to the end of tl. The header sits on top
            // only if tl was empty when ComplaintList called addHeader.
            tr.addView(L5);



            // add table row
            tl.addView(tr, new TableLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
}
