/*
 * Signs a dealer in, or skips ahead when a stored flag says a dealer already is signed in.
 * onCreate checks that flag before any layout is set; otherwise it wires the login button, which
 * runs isAllFieldsFill and then Login, and the feedback link. Login gathers the typed code and
 * password, the app version, a device identifier, the brand, model, OS text and the stored push
 * token into one JSON post. A true Status stores the dealer details, identifier and token, sets
 * isLogin and replaces this screen with MainActivity. A false Status shows the server's Message.
 */
package com.zenrarex.keybank.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.zenrarex.keybank.FeedbackActivity;
import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.Config1;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.util.EPCustomProgressDialog;
import com.zenrarex.keybank.util.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. A stored login goes straight to MainActivity; otherwise the dealer signs in with
 * dealer code and password, and the answer's dealer details are stored for every other screen.
 */
public class LoginActivity1 extends AppCompatActivity {
    TextInputEditText txtDealerCode, txtPassword;
    Button btnLogin;
    TextView txtFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPref.init(LoginActivity1.this);
        // isLogin is written true here after a successful login and false by MainActivity.logout.
        if (SharedPref.read("isLogin", false)) {
            Intent intent = new Intent(LoginActivity1.this, MainActivity.class);
            startActivity(intent);
            finish();
            // Returning right after finish keeps the rest of onCreate, including setContentView,
            // from running when the dealer is already logged in.
            return;
        }

        setContentView(R.layout.login_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Dealer Login");

        txtDealerCode = findViewById(R.id.txtDealerCode);
        txtPassword = findViewById(R.id.txtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        txtFeedback = findViewById(R.id.txtFeedback);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllFieldsFill()) {
                    Login();
                }
            }
        });

        // FeedbackActivity with isLogin false hides the dealer code label and, on leaving, only
        // finishes, so the user comes back to this screen.
        txtFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.isLogin = false;
                Intent intent = new Intent(LoginActivity1.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Both checks always run, so each empty field shows its error. Focus stays on the first empty
     * field.
     */
    public boolean isAllFieldsFill() {
        boolean result = true;
        if (txtDealerCode.length() <= 0) {
            txtDealerCode.setError("required");
            txtDealerCode.requestFocus();
            result = false;
        }

        if (txtPassword.length() <= 0) {
            txtPassword.setError("required");
            // Focus moves to the password only when the dealer code is filled, so an empty code
            // keeps focus. For example, if both fields are empty, both show errors and focus stays
            // on the code.
            if (txtDealerCode.length() != 0) {
                txtPassword.requestFocus();
            }
            result = false;
        }
        return result;
    }

    public boolean CheckInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void Login() {
        if (CheckInternetConnection()) {
            EPCustomProgressDialog.showProgressBar(LoginActivity1.this, "Loading...Please wait..!!!", true);
            // The same string resource is sent as AppVersion by the order screen.
            String AppVersion = getString(R.string.app_version1);
            // No IMEI can be read without the phone permission on current Android, so the
            // device's ANDROID_ID is sent and stored in its place.
            final String imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // The token MainActivity stores after its Firebase registration; empty before the
            // first Home.
            SharedPreferences pref = getSharedPreferences(Config1.SHARED_PREF, Context.MODE_PRIVATE);
            final String regId = pref.getString("regId", "");
            JSONObject jo = null;
            try {
                jo = new JSONObject();
                jo.put("UserName", txtDealerCode.getText().toString());
                jo.put("Password", txtPassword.getText().toString());
                jo.put("AppVersion", AppVersion);
                jo.put("imei", imei);
                jo.put("DevBrand", Build.MANUFACTURER);
                jo.put("DevModel", Build.MODEL);
                jo.put("DevSdk", Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName());
                jo.put("GcmRegId", regId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new queue holds just this request, and both listeners stop it.
            RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity1.this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Config1.SERVER_URL + "authentication/login",
                    jo,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            try {
                                Boolean status = response.getBoolean("Status");
                                String message = response.getString("Message");
                                if (status) {
                                    // The dealer code is stored as the server spells it, not as
                                    // typed.
                                    JSONObject data = response.getJSONObject("Data");
                                    // These four keys are what DealerInfoActivity,
                                    // GetOrderDetailsActivity and SendKeyActivity read back.
                                    SharedPref.write("dlrcode", data.getString("DlrCode"));
                                    SharedPref.write("DlrCompany", data.getString("DlrCompany"));
                                    SharedPref.write("email", data.getString("Email"));
                                    SharedPref.write("mobile", data.getString("Mobile"));
                                    // The identifier and token are stored exactly as this login
                                    // sent them, not as values from the answer.
                                    SharedPref.write("imei", imei);
                                    SharedPref.write("FrBaseregId", regId);
                                    // The flag is written only after every detail above, and on
                                    // the next launch it sends onCreate straight to MainActivity.
                                    SharedPref.write("isLogin", true);
                                    EPCustomProgressDialog.dismissProgressBar();
                                    Intent intent = new Intent(LoginActivity1.this, MainActivity.class);
                                    startActivity(intent);
                                    // finish removes the login screen, so Back from MainActivity
                                    // does not return here.
                                    finish();
                                } else {
                                    EPCustomProgressDialog.dismissProgressBar();
                                    Toast.makeText(LoginActivity1.this, message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // A malformed answer only closes the dialog, so the user stays on
                                // this screen with no message.
                                e.printStackTrace();
                                EPCustomProgressDialog.dismissProgressBar();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            EPCustomProgressDialog.dismissProgressBar();
                            // Every Volley failure, whatever its cause, shows the same server-down
                            // toast.
                            Toast.makeText(LoginActivity1.this, "Webserver is down plz try again later..", Toast.LENGTH_SHORT).show();
                        }
                    });
            requestQueue.add(jsonObjectRequest);
        } else {
            // Offline, no request is made and the typed fields keep their text.
            Toast.makeText(this, "No Internet Connection...!!!", Toast.LENGTH_SHORT).show();
        }
    }
}
