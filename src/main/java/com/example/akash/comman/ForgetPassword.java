/*
 * Sends the id typed by the user to the server in a GET request with action forget_password, so
 * the server can handle a password reset. The click listener builds the request parameters and
 * passes them to a helper inside the same anonymous listener, which shows the progress dialog and
 * starts the asynchronous call. The response handler parses a JSON body with success and message
 * keys. On 1 it shows the message and opens LoginActivity; otherwise it clears the input and shows
 * the message. Parse errors and transport failures appear as toasts, and every response path
 * dismisses the dialog.
 */
package com.example.akash.comman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.akash.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPassword extends Activity
{
    Button forget_password;
    EditText id1;
    ProgressDialog pDialog;
    JSONArray jsonArray;
    /**
     * Filled in onCreate from the url string resource; every request from this screen goes to this
     * endpoint.
     */
    String TAG_URL=null;
    private static final String TAG_SUCCESS="success";
    private static final String TAG_MESSAGE="message";
    /**
     * Overwritten by each response; only the most recent result is kept.
     */
    int success;
    String message;
    /**
     * Static, so the last raw response body is shared by every instance of this activity, not just
     * the current one.
     */
    static String jsonString="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait");
        // Cancelable, so the user can close the dialog with back; this does not stop the request,
        // because nothing links the two.
        pDialog.setCancelable(true);
        id1 = (EditText)findViewById(R.id.editText);
        forget_password =(Button)findViewById(R.id.forgetpassword);
        TAG_URL=getResources().getString(R.string.url);
        /******** Attach Listener ********/
        forget_password.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Read at click time and sent as is; an empty field sends an empty id to the
                // server.
                String id = id1.getText().toString();
                RequestParams params = new RequestParams();
                params.put("action","forget_password");
                params.put("id", id);
                ForgetPass(params);
            }

            // Declared inside the anonymous listener, so only this click handler can call it.
            private void ForgetPass(RequestParams params)
            {
                pDialog.show();
                AsyncHttpClient client = new AsyncHttpClient();
                // GET puts the parameters in the query string; the handler is built on the main
                // thread, so its callbacks can update views directly.
                client.get(TAG_URL, params, new TextHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString)
                    {
                        jsonString = responseString;
                        Log.d("OnSuccess", jsonString);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // getInt throws if the key is missing or not numeric; the catch below
                            // handles that.
                            success = jsonObject.getInt(TAG_SUCCESS);
                            // Any value other than 1, such as 0 or 2, takes the else branch.
                            if (success == 1)
                            {
                                pDialog.dismiss();
                                message = jsonObject.getString(TAG_MESSAGE);
                                Toast.makeText(ForgetPassword.this, "" + message, Toast.LENGTH_LONG).show();
                                Intent ii = new Intent(ForgetPassword.this, LoginActivity.class);
                                // This activity is not finished, so it stays on the back stack
                                // under LoginActivity.
                                startActivity(ii);
                            }
                            else
                            {
                                pDialog.dismiss();
                                id1.setText("");
                                // Clears the rejected id and keeps the field focusable so the user
                                // can enter it again.
                                id1.setFocusable(true);
                                message = jsonObject.getString(TAG_MESSAGE);
                                Toast.makeText(ForgetPassword.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (Exception e)
                        {
                            // Reached on malformed JSON or a missing key; the exception text
                            // itself becomes the toast.
                            pDialog.dismiss();
                            Toast.makeText(ForgetPassword.this, ""+e, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                    {
                        // Called for network errors and non-success HTTP statuses; the throwable's
                        // text is shown.
                        pDialog.dismiss();
                        Toast.makeText(ForgetPassword.this, "" + throwable, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
