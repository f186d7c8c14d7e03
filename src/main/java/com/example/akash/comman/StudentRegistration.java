/*
 * Runs a two-step student sign-up screen against one server endpoint, taken from the url string
 * resource. Tapping check sends the entered registration ID as a GET with action "check". A
 * success 1 reply whose status is "S" stores that status in the application-wide GlobalClass,
 * shows the student form and hides the check button. Tapping register then POSTs the form fields
 * plus the stored status with action "Insert", and a success 1 reply opens LoginActivity. While
 * the user fills the form, moving focus on or off the mobile field validates the email field and
 * toasts the result.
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
 * Acts as its own click listener; onClick dispatches by view ID for the check, register and photo
 * buttons.
 */
public class StudentRegistration extends Activity implements View.OnClickListener {


    String TAG_URL = null;
    ProgressDialog pDialog;
    /**
     * Static, so it holds the last response body seen by any instance of this screen; each
     * callback overwrites it before parsing.
     */
    static String jsonString;
    /**
     * Success flag of the latest parsed reply: 1 is accepted, and the check failure path acts only
     * on 0.
     */
    int success;
    /**
     * Status from the check reply, also copied into GlobalClass for the registration request.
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
    Button register1, register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_registrion);
        // Setup has no surrounding try, so any exception here, such as a failed cast below,
        // propagates out of onCreate.
        TAG_URL = getResources().getString(R.string.url);
        // The application object must be a GlobalClass for this cast to succeed.
        globalClass = (GlobalClass) getApplicationContext();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        // Not cancelable, so only the response callbacks close it.
        pDialog.setCancelable(false);
        photo = (Button) findViewById(R.id.photo);
        photo.setOnClickListener(this);

        reg = (EditText) findViewById(R.id.reg_id);
        check = (Button) findViewById(R.id.check);
        // The student form container, made visible by a check reply with status S.
        student = (LinearLayout) findViewById(R.id.l2);
        staff = (LinearLayout) findViewById(R.id.l3);
        messageText = (TextView) findViewById(R.id.textview);
        first_name = (EditText) findViewById(R.id.fname);
        middle_name = (EditText) findViewById(R.id.mname);
        last_name = (EditText) findViewById(R.id.lname);

        course = (Spinner) findViewById(R.id.course);
        course_year = (Spinner) findViewById(R.id.course_year);

        admission_year = (Spinner) findViewById(R.id.admission_year);

        email = (EditText) findViewById(R.id.emailid);

        mobile_no = (EditText) findViewById(R.id.mno);


        password = (EditText) findViewById(R.id.pass);


        register = (Button) findViewById(R.id.register);

        check.setOnClickListener(this);
        register.setOnClickListener(this);


        // Runs on both gaining and losing focus of the mobile field because hasFocus is ignored,
        // and checks the email field rather than the mobile number.
        mobile_no.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isValidEmail(email.getText().toString()))
                    Toast.makeText(StudentRegistration.this, "Valid", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(StudentRegistration.this, "InValid", Toast.LENGTH_LONG).show();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view ID; only the buttons given this listener reach here.
        switch (v.getId()) {

            case R.id.register:
                try {


                    // Fields are read raw with no trimming, so an empty field is sent as an empty
                    // string.
                    String reg_no = reg.getText().toString();
                    String fname = first_name.getText().toString();
                    String mname = middle_name.getText().toString();
                    String lname = last_name.getText().toString();
                    // A spinner with nothing selected returns null here, so toString throws and
                    // the catch toasts it.
                    String course1 = course.getSelectedItem().toString();
                    String course_year1 = course_year.getSelectedItem().toString();
                    String admission_year1 = admission_year.getSelectedItem().toString();
                    String email1 = email.getText().toString();
                    String mobile = mobile_no.getText().toString();
                    String pass = password.getText().toString();
                    // Status stored by the check step; this local shadows the field of the same
                    // name.
                    String status = globalClass.getStatus();

                    RequestParams params = new RequestParams();
                    // Action Insert asks the server to store a student record; the staff screen
                    // sends a different action name.
                    params.put("action", "Insert");
                    params.put("reg", reg_no);
                    params.put("fname", fname);
                    params.put("mname", mname);
                    params.put("lname", lname);
                    params.put("course", course1);
                    params.put("course_year", course_year1);
                    params.put("admission_year", admission_year1);
                    params.put("email", email1);
                    params.put("mobile", mobile);
                    params.put("password", pass);
                    params.put("status", status);
                    Register(params);

                } catch (Exception e) {
                    Toast.makeText(this, "" + e, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.check:
                try {
                    String reg_no = reg.getText().toString();
                    RequestParams params = new RequestParams();
                    // add appends values, but each key is added once, giving one action and one
                    // id.
                    params.add("action", "check");
                    params.add("id", reg_no);
                    CheckRegNo(params);
                } catch (Exception e) {
                    Toast.makeText(this, "" + e, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.photo:

                // Set to 1 before the image chooser opens with request code 2.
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
     * Shows the wait dialog, then POSTs the form; every callback path dismisses the dialog,
     * including a parse failure.
     */
    private void Register(RequestParams params) {
        pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(TAG_URL, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pDialog.dismiss();
                Toast.makeText(StudentRegistration.this, "" + throwable, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                jsonString = responseString;

                Log.d("onSuccess", jsonString);

                try {
                    JSONObject jsonObj = new JSONObject(jsonString);

                    // getInt throws if success is missing or not numeric, and the catch reports
                    // it.
                    success = jsonObj.getInt("success");


                    // On success the message is shown and LoginActivity is started; this screen is
                    // not finished, so it stays on the back stack.
                    if (success == 1) {
                        pDialog.dismiss();
                        String message = jsonObj.getString("message");
                        Toast.makeText(StudentRegistration.this, "" + message, Toast.LENGTH_LONG).show();
                        Intent login = new Intent(StudentRegistration.this, LoginActivity.class);
                        startActivity(login);
                    } else {
                        pDialog.dismiss();
                        String message = jsonObj.getString("message");
                        Toast.makeText(StudentRegistration.this, "" + message, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(StudentRegistration.this, "" + e, Toast.LENGTH_LONG).show();
                }
            }

        });
    }


    /**
     * Shows the wait dialog, then sends the check as a GET; each callback path dismisses the
     * dialog.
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

                        // getString throws if status is absent, and the catch handles it.
                        status = jsonObj.getString("status");

                        // Saved before the comparison, so a non-student status still reaches
                        // GlobalClass even though the form stays hidden.
                        globalClass.setStatus(status);

                        // Only S, in either letter case, unlocks the form: "s" passes, while "T"
                        // gives the Invalid Status toast.
                        if (status.equalsIgnoreCase("S")) {
                            pDialog.dismiss();
                            String message = jsonObj.getString("message");

                            student.setVisibility(View.VISIBLE);
                            first_name.requestFocus();
                            // Hiding check prevents a second lookup once the form is shown;
                            // INVISIBLE keeps its layout space.
                            check.setVisibility(View.INVISIBLE);
                            Toast.makeText(StudentRegistration.this, "" + message, Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(StudentRegistration.this, "Invalid Status", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        pDialog.dismiss();
                        String message = jsonObj.getString("message");
                        Toast.makeText(StudentRegistration.this, "" + message, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(StudentRegistration.this, "" + e, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pDialog.dismiss();
                // The failure body may be an error JSON; a null or non-JSON body makes the parse
                // throw, and the exception text is shown.
                jsonString = responseString;

                Log.d("onFailure", "" + jsonString);

                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    success = jsonObj.getInt("success");
                    // Only success 0 shows the server message; any other value leaves just the
                    // dismissed dialog.
                    if (success == 0) {
                        String message = jsonObj.getString("message");
                        Toast.makeText(StudentRegistration.this, "" + message, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(StudentRegistration.this, "" + e, Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    public final static boolean isValidEmail(CharSequence target) {
        return (target == null) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


}
