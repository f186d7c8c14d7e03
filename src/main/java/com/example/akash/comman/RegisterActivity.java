/*
 * Registers a user against the same server URL, using a check step and a submit step. The check
 * button sends the entered registration number in a GET with action check. When the server answers
 * success 1, the returned status is saved in GlobalClass; any status other than S reveals the
 * staff form in place of the student form. Each register button posts its own form's fields plus
 * the status currently in GlobalClass, using action Insert for the student fields and
 * Insert_staff_details for the staff fields. On success it opens LoginActivity. The photo button
 * launches an image chooser, and a focus listener reports by toast whether the email field holds a
 * valid address.
 */
package com.example.akash.comman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.akash.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * The unsuffixed spinners feed the Insert request; department and designation feed
     * Insert_staff_details.
     */
    Spinner admission_year,department,designation,course_year,course;
    /**
     * Unsuffixed fields feed the Insert request and "1"-suffixed ones feed Insert_staff_details;
     * reg is shared by both.
     */
    EditText reg, reg1, first_name, middle_name, last_name,password, email,first_name1, middle_name1, last_name1,mobile_no,email1,mobile_no1,password1;
    Button photo, check, register, register1;
    LinearLayout student, staff;
    TextView messageText;
    ProgressDialog pDialog;
    private static int RESULT_LOAD_IMG = 1;
    /**
     * Static, so the last raw response body is shared by every instance of this activity.
     */
    static String jsonString;
    String encodedString, fileName, filepath;
    Bitmap bitmap;
    /**
     * Overwritten by whichever of the three requests responds last.
     */
    int success;
    ProgressDialog prgDialog;
    RequestParams params = new RequestParams();
    private int serverResponseCode = 0;
    GlobalClass globalClass;
    ScrollView scrollView;
    /**
     * Set from the check response; the register buttons read the status back from GlobalClass, not
     * from this field.
     */
    String status;
    String TAG_URL = null;
    int FLAG = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        TAG_URL = getResources().getString(R.string.url);
        // The cast requires the application class to be GlobalClass; LoginActivity shares the same
        // instance.
        globalClass = ((GlobalClass) getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        // Not cancelable, so the dialog blocks input until a callback dismisses it.
        pDialog.setCancelable(false);
        photo = (Button) findViewById(R.id.photo);
        photo.setOnClickListener(this);
        reg = (EditText) findViewById(R.id.reg_id);
        check = (Button) findViewById(R.id.check);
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
        first_name1 = (EditText) findViewById(R.id.first_name);
        middle_name1 = (EditText) findViewById(R.id.middle_name);
        last_name1 = (EditText) findViewById(R.id.last_name);
        department = (Spinner) findViewById(R.id.department);
        designation = (Spinner) findViewById(R.id.designation);
        email1 = (EditText) findViewById(R.id.email_id);
        mobile_no1 = (EditText) findViewById(R.id.mobile);
        password1 = (EditText) findViewById(R.id.password);
        register = (Button) findViewById(R.id.register);
        register1 = (Button) findViewById(R.id.register_details);
        check.setOnClickListener(this);
        register.setOnClickListener(this);
        register1.setOnClickListener(this);
        // onFocusChange fires both when the field gains and when it loses focus, so tabbing
        // through it shows two toasts.
        mobile_no.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Checks the email field's text, not the mobile number, each time focus changes
                // here.
                if (isValidEmail(email.getText().toString()))
                {
                    Toast.makeText(RegisterActivity.this,"Valid",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(RegisterActivity.this,"InValid",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.check:
                try {
                    String reg_no = reg.getText().toString();
                    RequestParams params = new RequestParams();
                    // add appends a value under the key; on this fresh object each key ends up
                    // with exactly one value.
                    params.add("action", "check");
                    params.add("id", reg_no);
                    CheckRegNo(params);
                } catch (Exception e) {
                    Toast.makeText(RegisterActivity.this, "" + e, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.photo:
                // Set to 1 when the chooser opens; nothing else in the shown code reads it.
                FLAG = 1;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // createChooser lets the user pick the app; its result returns with request code
                // 2.
                startActivityForResult(Intent.createChooser(intent, "Complete action using"), 2);
                break;
            case R.id.register:
                try {
                    String reg_no = reg.getText().toString();
                    String fname = first_name.getText().toString();
                    String mname = middle_name.getText().toString();
                    String lname = last_name.getText().toString();
                    // getSelectedItem returns null on an empty spinner; toString then throws, and
                    // the catch shows the exception as a toast.
                    String course1 = course.getSelectedItem().toString();
                    String course_year1 = course_year.getSelectedItem().toString();
                    String admission_year1 = admission_year.getSelectedItem().toString();
                    // This local shadows the field email1; it holds the student form's email text.
                    String email1 = email.getText().toString();
                    String mobile = mobile_no.getText().toString();
                    String pass=password.getText().toString();
                    // The status comes from GlobalClass. It is the one set by the last check
                    // response, or by LoginActivity if no check succeeded since.
                    String status = globalClass.getStatus();
                    RequestParams params = new RequestParams();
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
                    params.put("password",pass);
                    params.put("status", status);
                    Register(params);
                } catch (Exception e) {
                    Toast.makeText(RegisterActivity.this, "" + e, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.register_details:
                try {
                    String reg_no = reg.getText().toString();
                    String fname = first_name1.getText().toString();
                    String mname = middle_name1.getText().toString();
                    String lname = last_name1.getText().toString();
                    String department1 = department.getSelectedItem().toString();
                    String designation1 =designation.getSelectedItem().toString();
                    // These locals shadow the fields email and password, so inside this case those
                    // names mean the staff strings.
                    String email = email1.getText().toString();
                    String mobile = mobile_no1.getText().toString();
                    String password=password1.getText().toString();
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
                    params.put("password",password);
                    params.put("status", status);
                    // Same endpoint and status source as Register, but with the staff form's
                    // department and designation instead of course data.
                    RegisterStaff(params);
                } catch (Exception e) {
                    Toast.makeText(RegisterActivity.this, "" + e, Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Posts the staff details and, on success 1, returns to LoginActivity; a non-1 value shows the
     * server message.
     */
    private void RegisterStaff(RequestParams params) {
        AsyncHttpClient client=new AsyncHttpClient();
        client.post(TAG_URL, params, new TextHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                jsonString = responseString;
                Log.d("onSuccess",jsonString);
                try
                {
                    JSONObject jsonObject=new JSONObject(jsonString);
                    // getInt throws if success is missing or not numeric; the catch below shows
                    // the exception text.
                    success = jsonObject.getInt("success");
                    if (success == 1)
                    {
                        pDialog.dismiss();
                        String successMessage=jsonObject.getString("message");
                        Toast.makeText(RegisterActivity.this, ""+successMessage, Toast.LENGTH_LONG).show();
                        Intent ii = new Intent(RegisterActivity.this, LoginActivity.class);
                        startActivity(ii);
                    }
                    else
                    {
                        pDialog.dismiss();
                        String message =jsonObject.getString("message");
                        Toast.makeText(RegisterActivity.this, ""+message, Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e)
                {
                    // Parse failures here only show a toast; the dialog is not touched on this
                    // path.
                    Toast.makeText(RegisterActivity.this, ""+e, Toast.LENGTH_LONG).show();

                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                // Network or HTTP failure; only the throwable text is shown.
                Toast.makeText(RegisterActivity.this, "" + throwable, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the blocking dialog before posting the student form; every callback path below
     * dismisses it.
     */
    private void Register(RequestParams params) {
        pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(TAG_URL, params, new TextHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                jsonString = responseString;
                Log.d("onSuccess",jsonString);
                try
                {
                    JSONObject jsonObject=new JSONObject(jsonString);
                    // 1 means the record was accepted; any other value shows the server message
                    // and leaves the form filled in.
                    success = jsonObject.getInt("success");
                    if (success == 1)
                    {
                        pDialog.dismiss();
                        String successMessage=jsonObject.getString("message");
                        Toast.makeText(RegisterActivity.this, ""+successMessage, Toast.LENGTH_LONG).show();
                        Intent ii = new Intent(RegisterActivity.this, LoginActivity.class);
                        // LoginActivity opens without extras, so its extra check throws and is
                        // swallowed there.
                        startActivity(ii);

                    }
                    else
                    {
                        pDialog.dismiss();
                        String message =jsonObject.getString("message");
                        Toast.makeText(RegisterActivity.this, ""+message, Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e)
                {
                    // Also covers a missing message key after success was read.
                    pDialog.dismiss();
                    Toast.makeText(RegisterActivity.this, ""+e, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                pDialog.dismiss();
                Toast.makeText(RegisterActivity.this, "" + throwable, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the server whether the registration number is known, and stores the status it returns.
     */
    private void CheckRegNo(RequestParams params)
    {
        pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        // GET sends action and id in the query string.
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                jsonString = responseString;
                Log.d("onSuccess", jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    success = jsonObject.getInt("success");
                    if (success == 1) {
                        pDialog.dismiss();
                        // Stored in GlobalClass before the branch, so even a rejected "S" is kept
                        // and sent by a later register click.
                        status = jsonObject.getString("status");
                        globalClass.setStatus(status);
                        // Example: status "S" shows Invalid Status and leaves both forms as they
                        // are; status "T" reveals the staff form.
                        if (status.equalsIgnoreCase("S")) {
                            Toast.makeText(RegisterActivity.this, "Invalid Status", Toast.LENGTH_LONG).show();
                        } else
                        {
                            pDialog.dismiss();
                            String messeage = jsonObject.getString("message");
                            // INVISIBLE hides the views but keeps their layout space, unlike GONE.
                            student.setVisibility(View.INVISIBLE);
                            first_name.requestFocus();
                            staff.setVisibility(View.VISIBLE);
                            // Hiding the check button means the number cannot be checked again
                            // from this screen.
                            check.setVisibility(View.INVISIBLE);
                            Toast.makeText(RegisterActivity.this, "" + messeage, Toast.LENGTH_LONG).show();
                        }
                    } else
                    {
                        pDialog.dismiss();
                        // Covers any success value other than 1, such as 0.
                        String in=jsonObject.getString("message");
                        Toast.makeText(RegisterActivity.this, ""+in, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(RegisterActivity.this, "" + e, Toast.LENGTH_LONG).show();
                }
            }

            // Parses the error body too, since the server may report success 0 with a non-success
            // HTTP status.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pDialog.dismiss();
                jsonString = responseString;
                Log.d("onFailure", "" + jsonString);
                try {
                    // An empty or non-JSON body, as on a network error, makes this throw; the
                    // catch then shows the exception text.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    success = jsonObject.getInt("success");
                    // Other success values in an error body only dismiss the dialog and show
                    // nothing.
                    if (success == 0) {
                        String message = jsonObject.getString("message");
                        Toast.makeText(RegisterActivity.this, "" + message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(RegisterActivity.this, "" + e, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Static and stateless, so it can be called without an activity instance.
     */
    public static final boolean isValidEmail(CharSequence target)
    {
        if (target == null)
        {
            // Null short-circuits to false before the pattern is used.
            return false;
        }
        else
        {
            // matches() requires the whole text to fit the pattern. An empty string or trailing
            // spaces therefore give false.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
