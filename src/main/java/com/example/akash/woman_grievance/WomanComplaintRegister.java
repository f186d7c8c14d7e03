/*
 * Builds a complaint form that shows today's date, requests the user's profile from the server
 * when its view is created, and sends a new complaint with the device's GPS position when Submit
 * is pressed. The profile request, the location callbacks and the submit handler all write into
 * the one shared params field. A complaint request therefore also carries the latest lat/log
 * values, and it overwrites the action, id and status keys left by the profile request. Location
 * updates are registered in onCreateView and removed in onDestroyView, and server replies are
 * handled in asynchronous callbacks that update the view.
 */
package com.example.akash.woman_grievance;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.akash.R;
import com.example.akash.comman.GlobalClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class WomanComplaintRegister extends Fragment implements LocationListener {
    private Button submit;
    private TextView dispalydate;
    private EditText email;
    private EditText desc;
    private Spinner categories;
    String message;
    GlobalClass globalClass;
    int success;
    private TextView welcome;
    String TAG_URL = null;
    private static final String TAG_SUCCESS = "success";
    JSONArray jsonArray = null;
    static String jsonString = "";
    private TextView profile;
    /**
     * Shared by UserProfile, AttemptRegister and onLocationChanged, so keys persist between
     * requests until they are overwritten.
     */
    RequestParams params = new RequestParams();
    private ProgressDialog pDialog;
    TextView txtLat;
    protected LocationManager locationManager;
    protected Context context;
    @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.woman_complaint_register, container, false);
        dispalydate = (TextView) V.findViewById(R.id.date);




        Calendar c = Calendar.getInstance();
        int yy = c.get(Calendar.YEAR);
        int mm = c.get(Calendar.MONTH);
        int dd = c.get(Calendar.DAY_OF_MONTH);


        // LOCATION_SERVICE is a static constant, so reading it through the context field does not
        // need a Context instance.
        locationManager = (LocationManager) getActivity().getSystemService(context.LOCATION_SERVICE);
        // A minimum time and distance of 0 ask for every fix the GPS provider delivers, each one
        // passed to onLocationChanged on this fragment.
        locationManager.requestLocationUpdates(locationManager.GPS_PROVIDER, 0, 0, this);

        profile = (TextView) V.findViewById(R.id.setvalue);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        globalClass = (GlobalClass) getActivity().getApplicationContext();


        // Calendar.MONTH is zero-based, so March (2) is shown as 3. Month and day are not
        // zero-padded, and this text is later sent as the complaint date.
        dispalydate.setText(yy + "-" + (mm + 1) + "-" + dd);

        TAG_URL = this.getResources().getString(R.string.url);
        categories = (Spinner) V.findViewById(R.id.categires);
        email = (EditText) V.findViewById(R.id.emailid);
        desc = (EditText) V.findViewById(R.id.complaint_desc);
        submit = (Button) V.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the submit button's id is handled, because this listener is attached to
                // that button alone.
                switch (v.getId()) {
                    case R.id.submit:
                        try {
                            String date1 = dispalydate.getText().toString();
                            String email1 = email.getText().toString();
                            String desc1 = desc.getText().toString();
                            // If the spinner has no selection, getSelectedItem returns null and
                            // toString throws; the catch below turns that into a toast.
                            String category = categories.getSelectedItem().toString();

                            // These puts replace the profile request's action, id and status, with
                            // id now sent as a string. Any lat/log keys from a location update
                            // stay in params and go along with the complaint.
                            int id1 = globalClass.getId();
                            params.put("action", "Complaint_Insert");
                            params.put("date",date1);
                            params.put("type",category);
                            params.put("email",email1);
                            params.put("desc",desc1);
                            params.put("id",String.valueOf(id1));
                            params.put("status","Complaint Register");
                            AttemptRegister(params);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Error in switch", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        });
        // The profile request is sent once per view creation, using the logged-in id and status
        // held by the application object.
        int id = globalClass.getId();
        String status = globalClass.getStatus();
        params.put("action", "User_Profile");
        params.put("id", id);
        params.put("status", status);
        UserProfile(params);

        return V;
    }
    private void UserProfile(RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The reply can arrive after the fragment has been detached. Without this check,
                // getActivity() would be null in the title and toast calls.
                if (getActivity() == null) {
                    return;
                }
                jsonString = s;
                Log.d("Json", jsonString);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonString);
                    pDialog.dismiss();

                    // The reply must contain a "Profile" array. Otherwise getJSONArray throws and
                    // the exception text is shown as a toast.
                    jsonArray = jsonObject.getJSONArray("Profile");

                    // Each element overwrites the profile text and the title, so with several
                    // elements the last one is what remains shown.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        jsonObject = jsonArray.getJSONObject(j);
                        String fname, lname, course, year, name, name1;
                        // Status "S" labels the third and fourth fields Course and Year. Any other
                        // status shows the same JSON fields labelled Designation and Department.
                        if (jsonObject.getString("status").equals("S")) {
                            fname = jsonObject.getString("First Name");
                            lname = jsonObject.getString("Last Name");
                            course = jsonObject.getString("Course Name");
                            year = jsonObject.getString("academic year");
                            name = "<font color=#EE0000> <br><br> First Name:</br></br></font> "
                                    + fname + "<font color=#EE0000> <br><br> Last Name:</br></br></font>" + lname + "<font color=#EE0000> <br><br> Course :</br></br></font>"
                                    + course + "<font color=#EE0000> <br><br> Year :</br></br></font>" + year;
                            profile.setText(Html.fromHtml(name));
                            name1 = "<font color=#EE0000> <br><br> Welcome:</br></br></font> " + fname;
                            getActivity().setTitle(Html.fromHtml(name1));
                        } else {
                            fname = jsonObject.getString("First Name");
                            lname = jsonObject.getString("Last Name");
                            course = jsonObject.getString("Course Name");
                            year = jsonObject.getString("academic year");
                            name = "<font color=#EE0000> <br><br> First Name:</br></br></font> "
                                    + fname + "<font color=#EE0000> <br><br> Last Name:</br></br></font>" + lname + "<font color=#EE0000> <br><br> Designation :</br></br></font>"
                                    + course + "<font color=#EE0000> <br><br> Department :</br></br></font>" + year;
                            profile.setText(Html.fromHtml(name));

                            name1 = "<font color=#EE0000> <br><br> Welcome:</br></br></font> " + fname;
                            getActivity().setTitle(Html.fromHtml(name1));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();
                }
            }

            // A failed profile request is ignored, so the profile text stays empty and the title
            // unchanged.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }
    /**
     * Sends the complaint as a GET, so every field in params goes in the query string to the URL
     * from resources.
     */
    private void AttemptRegister(RequestParams params) {
        // The dialog is not cancelable, so it blocks the screen until onSuccess or onFailure
        // dismisses it.
        pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                jsonString = s;
                Log.d("onSuccess", jsonString);
                JSONObject jsonObject = null;
                try {
                    pDialog.dismiss();
                    jsonObject = new JSONObject(jsonString);
                    // A missing "success" key throws into the catch. Any value other than 1
                    // dismisses the dialog and shows nothing.
                    int success = jsonObject.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        pDialog.dismiss();
                        // The server's new complaint id is shown so the user can refer to it
                        // later.
                        int comp_id=jsonObject.getInt("id");
                            Log.d("Complaint Register",jsonString);


                        Toast.makeText(getActivity(),"Complaint Id : "+comp_id,Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops GPS callbacks while the view is gone; onCreateView registers them again when the
        // view is rebuilt.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each location update keeps the latest coordinates in the shared params; the next submit
        // sends them with the complaint.

        double lat = location.getLatitude();
        double log = location.getLongitude();
        params.put("lat",lat);
        params.put("log", log);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
