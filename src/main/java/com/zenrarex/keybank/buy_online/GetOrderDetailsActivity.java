/*
 * Places an online order for keys of one edition on behalf of the logged-in dealer. onCreate reads
 * the stored dealer code, fills the edition spinner from the editions array and wires the submit
 * button, which calls Submit only when isAllFieldsFill passes. Submit checks connectivity, shows a
 * progress dialog and posts DlrCode, Edition, Qty and AppVersion as JSON. Either listener then
 * stops the queue, dismisses the dialog and, in most cases, shows a toast. Up and Back both return
 * to MainActivity and close this screen.
 */
package com.zenrarex.keybank.buy_online;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.Config1;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.util.EPCustomProgressDialog;
import com.zenrarex.keybank.util.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders new keys of one edition from the vendor. The server answers with Status and Message; the
 * keys arrive with the dealer's next fetch.
 */
public class GetOrderDetailsActivity extends AppCompatActivity {

    Spinner spinEdition;
    EditText edtQty;
    TextView txtDealerCode;
    Button btnSubmit;
    /**
     * Dealer code that onCreate reads from SharedPref. It is an empty string when nothing was
     * stored, and Submit sends it as DlrCode with each order.
     */
    String dlrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_order_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Buy Online");

        SharedPref.init(this);
        // SharedPref is initialised with this activity before the read, the same order every
        // screen here follows.
        dlrcode = SharedPref.read("dlrcode", "");

        txtDealerCode = findViewById(R.id.txtDealerCode);
        spinEdition = findViewById(R.id.spinEdition);
        edtQty = findViewById(R.id.edtQty);
        btnSubmit = findViewById(R.id.btnSubmit);

        txtDealerCode.setText("Dealer Code : " + dlrcode);
        // Each entry of the editions array needs a [ ... ] part, because Submit cuts the edition
        // code out from between the brackets.
        ArrayAdapter<String> editionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.editions));
        editionAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinEdition.setAdapter(editionAdapter);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllFieldsFill()) {
                    Submit();
                }
            }
        });
    }

    /**
     * The quantity must be a number above 0.
     */
    public boolean isAllFieldsFill() {
        // The length check runs first and short-circuits, so an empty field never reaches
        // parseInt. For example, "0" fails with "required" and "5" passes.
        if (edtQty.length() <= 0 || Integer.parseInt(edtQty.getText().toString()) <= 0) {
            edtQty.setError("required");
            edtQty.requestFocus();
            return false;
        }
        return true;
    }

    public boolean CheckInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void Submit() {
        if (CheckInternetConnection()) {
            // The dialog stays up until one of the two listeners below dismisses it.
            EPCustomProgressDialog.showProgressBar(this, "Loading....", true);
            // The edition code is the bracketed suffix of the selected entry.
            String item = spinEdition.getSelectedItem().toString();
            JSONObject js = null;
            try {
                js = new JSONObject();
                js.put("DlrCode", dlrcode);
                // For example, an entry "Pro [PR]" has '[' at index 4 and ']' at index 7, so
                // substring(5, 7) yields "PR".
                js.put("Edition", item.substring(item.indexOf('[') + 1, item.indexOf(']')));
                js.put("Qty", Integer.parseInt(edtQty.getText().toString()));
                js.put("AppVersion", getString(R.string.app_version1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A fresh queue is built for each submit and holds only this one request.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config1.SERVER_URL + "purchase/addOnlineOrder", js, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Stops this per-call queue, since its single request has now answered.
                    requestQueue.stop();
                    try {
                        Boolean status = response.getBoolean("Status");
                        String message = response.getString("Message");
                        // Only an accepted order clears the quantity. A refused one keeps the
                        // number so it can be corrected, and the server's Message is shown in both
                        // cases.
                        if (status) {
                            edtQty.setText("");
                        }
                        EPCustomProgressDialog.dismissProgressBar();
                        Toast.makeText(GetOrderDetailsActivity.this, message, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        // A malformed answer still closes the dialog but shows no toast.
                        EPCustomProgressDialog.dismissProgressBar();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
                    EPCustomProgressDialog.dismissProgressBar();
                    // Every Volley failure, including an HTTP error status, ends here with the
                    // same connection hint.
                    Toast.makeText(GetOrderDetailsActivity.this, "Please check internet connection in settings....!!!", Toast.LENGTH_SHORT).show();
                }
            });
            requestQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(this, "No Internet Connection...!!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up opens MainActivity and finishes this screen, the same as Back below.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always lands on MainActivity, and this screen is removed by finish.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
