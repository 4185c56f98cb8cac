/*
 * Lets a dealer paste keys, one per line, with an amount and description, and posts them to a
 * server as a manual stock purchase. Key text is checked line by line, upper-cased, stripped of
 * repeats in first-seen order and counted; that count fills the quantity field and the count
 * label, and sets whether Submit is enabled. Submit runs this check again, requires the amount and
 * key fields, tests connectivity and sends one JSON POST with Volley, using the dealer code read
 * from SharedPref in onCreate. A response with status true clears the form, and the home arrow and
 * back key both go to MainActivity.
 */
package com.zenrarex.keybank.add_manual_stock;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.util.EPCustomProgressDialog;
import com.zenrarex.keybank.util.SharedPref;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AddManualStockActivity extends AppCompatActivity {

    EditText txtQty, txtAmount, edtKeys, edtDescription;
    Button btnSubmit, btnReset;
    TextView txtDealerCode, txtKeysCount;
    /**
     * Set only by onKeyValidate when at least one valid key exists, and sent as purOrderQty.
     */
    private int quantity = 0;
    /**
     * dlrcode is read once in onCreate; joinedKeyString holds the valid keys joined by commas, as
     * sent in purOrderKeys.
     */
    String dlrcode, joinedKeyString;
    /**
     * Holds the last result of GetKeyTypeUsingInitial, which that method returns.
     */
    Boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_manual_stock);


        /* Toolbar and Back Button*/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Add Manual Stock");
        // SharedPref must be initialised with this context before the read on the next line.
        SharedPref.init(this);
        dlrcode = SharedPref.read("dlrcode", "");

        txtQty = findViewById(R.id.txtQty);
        txtAmount = findViewById(R.id.txtAmount);
        edtKeys = findViewById(R.id.edtKeys);
        edtDescription = findViewById(R.id.edtDescription);

        btnSubmit = findViewById(R.id.btnSubmit);
        // Submit starts with the same background that onKeyValidate gives it when no valid key is
        // found.
        btnSubmit.setBackgroundResource(R.drawable.rounded_shape1);
        btnReset = findViewById(R.id.btnReset);

        txtDealerCode = findViewById(R.id.txtDealerCode);
        txtKeysCount = findViewById(R.id.txtKeysCount);

        txtDealerCode.setText("Dealer Code : " + dlrcode);

        /* EditText Key Focus Change*/
        edtKeys.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // joinedKeyString is recomputed when the key field loses focus, and again on Submit,
                // which may be tapped while the field still has focus.
                if (!hasFocus) {
                    String str = edtKeys.getText().toString();
                    List<String> lst = onKeyValidate(str);
                    joinedKeyString = TextUtils.join(",", lst);
                    System.out.println("KeyArray: " + joinedKeyString);

                }
            }
        });

        /* On Submit Button*/
        btnSubmit.setOnClickListener(v -> {

            // Three lines "S-ABCD123456", "s-abcd123456" and "bad" give "S-ABCD123456": the second
            // upper-cases to a repeat and the third fails validation.
            joinedKeyString = TextUtils.join(",", onKeyValidate(edtKeys.getText().toString()));
            if (isAllFieldsFill()) {
                if (TextUtils.isEmpty(joinedKeyString)) {
                    // With no valid key the button stays disabled until a later validation finds
                    // one.
                    btnSubmit.setEnabled(false);
                    Toast.makeText(AddManualStockActivity.this, "Valid Keylist is empty", Toast.LENGTH_SHORT).show();
                } else {
                    Submit();

                }
            } else {
                Toast.makeText(AddManualStockActivity.this, "Please Fill All the Details", Toast.LENGTH_SHORT).show();
            }
        });

        /* On Reset Button*/
        btnReset.setOnClickListener(v -> {
            // Neither quantity nor joinedKeyString is reset here; Submit recomputes
            // joinedKeyString from the cleared key field and stops on the empty result.
            txtQty.setText("0");
            txtAmount.setText("");
            edtKeys.setText("");
            edtDescription.setText("");
            txtKeysCount.setText("Key (0)");
            edtKeys.requestFocus();
        });

    }

    /**
     * Besides returning the unique keys, updates the count label, the quantity field and field,
     * and Submit's enabled state and background, so each call refreshes the screen.
     */
    public List<String> onKeyValidate(String str) {
        List<String> keyArray = getKeyArray(str);
        Set<String> set = new LinkedHashSet<>();
        set.addAll(keyArray);
        List<String> listWithoutDuplicates = new ArrayList<>(set);
        txtKeysCount.setText("Keys (" + listWithoutDuplicates.size() + ")");

        if (!listWithoutDuplicates.isEmpty()) {
            txtQty.setText("" + listWithoutDuplicates.size());
            quantity = listWithoutDuplicates.size();
            btnSubmit.setEnabled(true);
            btnSubmit.setBackgroundResource(R.drawable.rounded_shape);
        } else {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.drawable.rounded_shape1);
        }
        return listWithoutDuplicates;

    }

    /**
     * Splits on newlines only; each line is trimmed, invalid ones are dropped without notice and
     * valid ones upper-cased. Prefixing "" turns a null argument into "null", which then fails the
     * length test.
     */
    public List<String> getKeyArray(String str) {
        List<String> par = new ArrayList<>();
        str = "" + str;
        str = str.trim();
        String key[] = str.split("\n");
        for (int i = 0; i < key.length; i++) {
            if (isKeyValid(key[i].trim())) {
                par.add(key[i].trim().toUpperCase());
            }
        }
        return par;
    }

    /**
     * A valid key is 12 characters after trimming: a letter from the accepted set, then '-', then
     * indexes 2 to 9 letters or digits; substring(2, length - 2) leaves the last two characters
     * outside this test, so "S-ABCD123456" passes.
     */
    public boolean isKeyValid(String k) {
        k = "" + k;
        k = k.trim();
        return (k.trim().length() == 12 && isLetter(k.charAt(0)) && GetKeyTypeUsingInitial(String.valueOf(k.charAt(0))) && k.charAt(1) == '-' && isAlphaNumeric(k.substring(2, k.length() - 2)));
    }

    /**
     * Accepts, ignoring case, one of twelve initial letters; isKeyValid always passes a single
     * character, so the length test holds there.
     */
    public boolean GetKeyTypeUsingInitial(String str) {
        if (str.length() == 1) {
            str = "" + str;
            str = str.trim();
            if (str.equalsIgnoreCase("S") || str.equalsIgnoreCase("T") || str.equalsIgnoreCase("L") || str.equalsIgnoreCase("P") || str.equalsIgnoreCase("A") || str.equalsIgnoreCase("E") || str.equalsIgnoreCase("X") || str.equalsIgnoreCase("F") || str.equalsIgnoreCase("M") || str.equalsIgnoreCase("U") || str.equalsIgnoreCase("V") || str.equalsIgnoreCase("N")) {
                flag = true;
            } else {
                flag = false;
            }
        }

        return flag;
    }

    public boolean isLetter(char ch) {
        return Character.isLetter(ch);
    }

    /**
     * The pattern must match the whole string, and the * lets an empty string pass.
     */
    public boolean isAlphaNumeric(String str) {
        if (str != null && str.matches("^[a-zA-Z0-9]*$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only amount and keys are required; both may get an error at once, and focus moves only when
     * the fields before them are filled.
     */
    public boolean isAllFieldsFill() {
        boolean flag = true;
        if (txtAmount.length() <= 0) {
            txtAmount.setError("required");
            if (txtQty.length() != 0) {
                txtAmount.requestFocus();
            }
            flag = false;
        }
        if (edtKeys.length() <= 0) {
            edtKeys.setError("required");
            if (txtQty.length() != 0 && txtAmount.length() != 0)
                edtKeys.requestFocus();
            flag = false;
        }

        return flag;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as not connected.
     */
    public boolean CheckInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The body holds five fields, for example purOrderQty 2 with purOrderKeys
     * "S-ABCD123456,T-XYZW987654" after two valid keys.
     */
    public void Submit() {
        if (CheckInternetConnection()) {
            EPCustomProgressDialog.showProgressBar(AddManualStockActivity.this, "Loading....", true);
            String amount = txtAmount.getText().toString();
            String desc = edtDescription.getText().toString();

            JSONObject js = null;
            try {
                js = new JSONObject();
                js.put("purDlrCode", dlrcode);
                js.put("purOrderQty", quantity);
                js.put("purOrderAmount", amount);
                js.put("purOrderKeys", joinedKeyString);
                js.put("purOrderDesc", desc);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new queue is built on each submit and stopped in both callbacks once a reply or
            // error arrives.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://keystore.example/api/android/v.1.6.2/purchase/addManualStock", js, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    requestQueue.stop();
                    try {
                        Boolean status = response.getBoolean("status");
                        String message = response.getString("message");

                        // On status false the fields are kept so the user can change them and send
                        // again.
                        if (status) {
                            Toast.makeText(AddManualStockActivity.this, message, Toast.LENGTH_SHORT).show();
                            txtQty.setText("");
                            txtAmount.setText("");
                            edtKeys.setText("");
                            edtDescription.setText("");
                            edtKeys.requestFocus();
                            txtKeysCount.setText("Key (0)");
                            EPCustomProgressDialog.dismissProgressBar();
                        } else {
                            EPCustomProgressDialog.dismissProgressBar();
                            Toast.makeText(AddManualStockActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException jsonException) {
                        EPCustomProgressDialog.dismissProgressBar();
                        jsonException.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
                    EPCustomProgressDialog.dismissProgressBar();
                    // Every Volley error, including server errors, shows the same connection
                    // message.
                    Toast.makeText(AddManualStockActivity.this, "Please check internet connection in settings....!!!", Toast.LENGTH_SHORT).show();
                }
            });
            requestQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(AddManualStockActivity.this, "No Internet Connection...!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /* Back Button for Home Page*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow starts MainActivity and finishes this screen, the same as the back key
        // below.
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
