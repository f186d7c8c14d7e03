/*
 * Shows a fixed campus home page in an embedded WebView and, alongside it, fetches the signed-in
 * user's profile from the server URL in resources so it can put a welcome title on the activity.
 * onCreateView does all the setup: it builds a dialog, reads the user's id and status from the
 * application-wide GlobalClass, loads the page, and fires one asynchronous GET. The handler for
 * that GET later parses the JSON and sets the title. The page load and the profile request do not
 * depend on each other, so either may finish first.
 */
package com.example.akash.placement;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.akash.R;
import com.example.akash.comman.GlobalClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlacementHome extends Fragment {

    /**
     * Static, so the last profile reply is shared by every instance of this fragment and outlives
     * any one of them.
     */
    static String jsonString = "";
    WebView webView;
    String TAG_URL=null;

    JSONArray jsonArray = null;
    private ProgressDialog pDialog;



    int success;
    GlobalClass globalClass;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.placement_home, container, false);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        // The id and status sent with the profile request below are read from this shared
        // application object.
        globalClass = (GlobalClass)getActivity().getApplicationContext();
        TAG_URL = getResources().getString(R.string.url);

        webView = (WebView)view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebviewClient());
        String url = "http://campus.example/home/";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        int uid = globalClass.getId();
        String type = globalClass.getStatus();
        // The request names the server action User_Profile and identifies the user by the id and
        // status from GlobalClass. A Profile array is expected in the reply.
        RequestParams params = new RequestParams();
        params.put("action","User_Profile");
        params.put("id",uid);
        params.put("status",type);

        UserProfile(params);
        return view;
    }

    // Keeps link navigation inside the embedded WebView
    private class MyWebviewClient extends WebViewClient
    {
        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that this method has handled the navigation itself.
            view.loadUrl(url);
            return true;
        }
    }
    private void UserProfile(RequestParams params)
    {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The user may have left the screen before the reply came: there is no title to set.
                if (getActivity() == null) {
                    return;
                }
                jsonString = responseString;
                Log.d("Json", jsonString);
                try
                {
                    JSONObject jsonObject = new JSONObject(jsonString);

                    pDialog.dismiss();
                    // getJSONArray throws if Profile is missing, and the catch below then shows
                    // the exception text as a toast.
                    jsonArray = jsonObject.getJSONArray("Profile");
                    // Each item replaces the title, so with several profile entries only the last
                    // first name shows; an empty array leaves the title unchanged.
                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        JSONObject item = jsonArray.getJSONObject(i);
                        String fname = item.getString("First Name");
                        // fromHtml turns this into styled text: a red "Welcome:" label followed by
                        // the first name.
                        String main = "<font color=#EE0000> <br><br> Welcome: </br></br></font> "+ fname;
                        getActivity().setTitle(Html.fromHtml(main));
                    }

                }
                catch(Exception e)
                {
                    Toast.makeText(getActivity(),""+e,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // As in onSuccess, the toast needs a live activity as its context, so it is
                // skipped once the fragment has been detached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),""+throwable,Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
