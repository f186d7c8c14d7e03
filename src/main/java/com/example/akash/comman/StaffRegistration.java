/*
 * Runs a two-step staff sign-up screen that talks to one server endpoint, taken from the url
 * string resource. The user first enters a registration ID and taps check, which sends a GET with
 * action "check". If the server answers success 1 with status "T", the staff form is revealed, the
 * check button is hidden, and the returned status is kept in the application-wide GlobalClass.
 * Tapping the form's register button then collects the fields, adds that stored status and POSTs
 * them with action "Insert_staff_details"; a success 1 reply opens LoginActivity. Both replies are
 * JSON holding success and message, and each outcome is reported with a toast.
 */
package com.example.akash.comman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.akash.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick dispatches by view ID for the check, register and
 * photo buttons.
 */
public class StaffRegistration extends Activity implements View.OnClickListener {
    String TAG_URL = null;
    ProgressDialog pDialog;
    /**
     * Static, so it keeps the last response body received by any instance of this screen; each
     * callback overwrites it before parsing.
     */
    static String jsonString;
    /**
     * Success flag from the most recently parsed reply: 1 means the server accepted the request,
     * and the check failure path reacts only to 0.
     */
    int success;
    /**
     * Status returned by the check request; it is also pushed into GlobalClass so the later
     * registration can send it.
     */
    String status;
    LinearLayout student, staff;
    TextView messageText;
    EditText first_name, middle_name, last_name, email, mobile_no, password, first_name1, middle_name1, last_name1, email1, mobile_no1, password1, reg;

    Spinner designation, department, admission_year, course_year, course;

    Button photo;
    int FLAG = 0;
    GlobalClass globalClass;
    Button check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_registrion);
        // Setup is inside one try: if any lookup or cast throws, the exception text is toasted and
        // every field assigned after that point stays null.
        try {
            // Both requests go to this single URL; the action parameter tells the server which
            // operation is meant.
            TAG_URL = getResources().getString(R.string.url);
            // The application object must be a GlobalClass, otherwise this cast throws and is
            // caught below.
            globalClass = (GlobalClass) getApplicationContext();


            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please Wait...");
            // Not cancelable, so back cannot close it; only the response callbacks dismiss it.
            pDialog.setCancelable(false);

            photo = (Button) findViewById(R.id.photo);
            photo.setOnClickListener(this);

            reg = (EditText) findViewById(R.id.reg_id);
            // Container for the staff form, made visible by a check reply with status T.
            staff = (LinearLayout) findViewById(R.id.l3);
            messageText = (TextView) findViewById(R.id.textview);
            first_name1 = (EditText) findViewById(R.id.first_name);
            middle_name1 = (EditText) findViewById(R.id.middle_name);

            last_name1 = (EditText) findViewById(R.id.last_name);


            department = (Spinner) findViewById(R.id.department);
            designation = (Spinner) findViewById(R.id.designation);

            email1 = (EditText) findViewById(R.id.email_id);
            mobile_no1 = (EditText) findViewById(R.id.mobile);

            password1 = (EditText) findViewById(R.id.password);

            register1 = (Button) findViewById(R.id.register_details);
            check = (Button) findViewById(R.id.check);
            check.setOnClickListener(this);
            register1.setOnClickListener(this);
        } catch (Exception e) {
            Toast.makeText(this, "" + e, Toast.LENGTH_LONG).show();
        }
    }

    Button register1, register;

    @Override
    public void onClick(View v) {
        // Dispatches by view ID; only the three buttons given this listener in onCreate reach this
        // method.
        switch (v.getId()) {

            case R.id.register_details:
                try {
                    // Values are read as typed, with no trimming, so an empty field is sent as an
                    // empty string.
                    String reg_no = reg.getText().toString();
                    String fname = first_name1.getText().toString();
                    String mname = middle_name1.getText().toString();
                    String lname = last_name1.getText().toString();
                    // getSelectedItem gives null on a spinner with nothing selected, so toString
                    // throws and the catch toasts the exception.
                    String department1 = department.getSelectedItem().toString();
                    String designation1 = designation.getSelectedItem().toString();
                    String email = email1.getText().toString();
                    String mobile = mobile_no1.getText().toString();
                    String password = password1.getText().toString();
                    // Reads the status the check step stored in GlobalClass; this local shadows
                    // the field of the same name.
                    String status = globalClass.getStatus();

                    RequestParams params = new RequestParams();
                    params.put("action", "Insert_staff_details");
                    params.put("reg", reg_no);
                    params.put("fname", fname);
                    params.put("mname", mname);
                    params.put("lname", lname);
                    params.put("department", department1);
                    params.put("designation", designation1);
                    params.put("email", email);
                    params.put("mobile", mobile);
                    params.put("password", password);
                    params.put("status", status);
                    RegisterStaff(params);
                } catch (Exception e) {
                    Toast.makeText(this, "" + e, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.check:
                try {
                    String reg_no = reg.getText().toString();
                    RequestParams params = new RequestParams();
                    // add appends rather than replaces, but each key is added once here, so the
                    // request carries one action and one id.
                    params.add("action", "check");
                    params.add("id", reg_no);
                    CheckRegNo(params);
                } catch (Exception e) {
                    Toast.makeText(this, "" + e, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.photo:
                // Opens a system chooser for any image type, using request code 2.
                FLAG = 1;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Complete action using"), 2);
                break;

            default:
                break;
        }
    }


    /**
     * POSTs the staff form; a failed request toasts the throwable's text, and a reply is parsed
     * for its success flag.
     */
    private void RegisterStaff(RequestParams params) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(TAG_URL, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(StaffRegistration.this, "" + throwable, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                jsonString = responseString;

                Log.d("onSuccess", jsonString);

                try {
                    JSONObject jsonObj = new JSONObject(jsonString);

                    // getInt throws if success is absent or not numeric, which lands in the catch
                    // below.
                    success = jsonObj.getInt("success");


                    // On success the server message is shown and LoginActivity is started; finish
                    // is not called, so this screen stays on the back stack.
                    if (success == 1) {
                        pDialog.dismiss();
                        String message = jsonObj.getString("message");
                        Toast.makeText(StaffRegistration.this, "" + message, Toast.LENGTH_LONG).show();


                        Intent login = new Intent(StaffRegistration.this, LoginActivity.class);
                        startActivity(login);
                    } else {
                        pDialog.dismiss();
                        String message = jsonObj.getString("message");
                        Toast.makeText(StaffRegistration.this, "" + message, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(StaffRegistration.this, "" + e, Toast.LENGTH_LONG).show();
                }
            }

        });
    }


    /**
     * Shows the wait dialog, then sends the check as a GET; every callback path below dismisses
     * the dialog before reporting.
     */
    private void CheckRegNo(RequestParams params) {
        pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                jsonString = responseString;

                Log.d("onSuccess", jsonString);

                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    success = jsonObj.getInt("success");

                    if (success == 1) {
                        pDialog.dismiss();

                        // getString throws when status is missing, and the catch reports it.
                        status = jsonObj.getString("status");

                        // Stored before it is compared, so a non-staff status is still saved in
                        // GlobalClass even though the form stays hidden.
                        globalClass.setStatus(status);

                        // Only T, in either letter case, unlocks the staff form: "t" passes, while
                        // "S" gives the Invalid Status toast.
                        if (status.equalsIgnoreCase("T")) {
                            pDialog.dismiss();
                            String messeage = jsonObj.getString("message");

                            // the student layout is not bound in this screen
                            if (student != null) {
                                student.setVisibility(View.INVISIBLE);
                            }
                            first_name1.requestFocus();
                            staff.setVisibility(View.VISIBLE);
                            // Hiding check prevents a second lookup once the form is open;
                            // INVISIBLE keeps its space in the layout.
                            check.setVisibility(View.INVISIBLE);
                            Toast.makeText(StaffRegistration.this, "" + messeage, Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(StaffRegistration.this, "Invalid Status", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        pDialog.dismiss();
                        String message = jsonObj.getString("message");
                        Toast.makeText(StaffRegistration.this, "" + message, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(StaffRegistration.this, "" + e, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pDialog.dismiss();
                // On failure the body may still be an error JSON from the server; if it is null or
                // not JSON, the parse throws and the exception text is shown.
                jsonString = responseString;

                // Concatenating with an empty string turns a null body into the text "null" for
                // the log.
                Log.d("onFailure", "" + jsonString);

                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    success = jsonObj.getInt("success");
                    // Only a success of 0 shows the server message; any other value just leaves
                    // the dialog closed with no toast.
                    if (success == 0) {
                        String message = jsonObj.getString("message");
                        Toast.makeText(StaffRegistration.this, "" + message, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(StaffRegistration.this, "" + e, Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    public final static boolean isValidEmail(CharSequence target) {
        return (target == null) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
