package com.example.akash.librarian;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.example.akash.R;
import com.example.akash.admin.ReportActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryViewComplaint extends Fragment {

    static String jsonString = "";
    EditText complaint_id;
    Spinner status_type;
    Button change;
    TableLayout tl;
    private ProgressDialog pDialog;
    String TAG_URL = null;
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_LIST = "complaint_list";
    private static final String[] TAG_COLUMNS = {"complaint_id", "cate_type", "com_desc", "status", "date1"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.placement_view_complaint, container, false);
        return V;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
                String no = complaint_id.getText().toString();
                String status = status_type.getSelectedItem().toString();

                RequestParams params = new RequestParams();
                params.put("action", "change_status");
                params.put("complaint_id", no);
                params.put("status", status);
                ChangeStatus(params);
            }
        });

        TAG_URL = getResources().getString(R.string.url);
        RequestParams params = new RequestParams();
        params.add("action", "librarian");
        params.put("type", "Library");
        ComplaintList(params);
    }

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
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int success = jsonObject.getInt(TAG_SUCCESS);
                    if (success == 1 || success == 0) {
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
                pDialog.dismiss();
                Toast.makeText(getActivity(), "" + throwable, Toast.LENGTH_LONG).show();
            }
        });
    }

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
                        JSONArray jsonArray = jsonObject.getJSONArray(TAG_LIST);
                        ReportActivity.addRow(tl, true, "Complaint ID", "Complaint Type ", "Description", "Status", "Register Date");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String[] cells = new String[TAG_COLUMNS.length];
                            for (int k = 0; k < cells.length; k++) {
                                cells[k] = item.getString(TAG_COLUMNS[k]);
                            }
                            ReportActivity.addRow(tl, false, cells);
                        }
                    } else {
                        pDialog.dismiss();
                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                    Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), "" + throwable, Toast.LENGTH_LONG).show();
            }
        });
    }
}
