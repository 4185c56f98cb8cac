/*
 * Collects a feedback form (name, mobile, optional email, message, dealer details and four
 * dropdown choices) and posts it in two steps. Submit sends the basic text fields as JSON, and
 * only when that reply has Status true does SubmitKayZalaGrroup send a second request carrying the
 * full record, including the dropdown choices, inside a FeedbackDetails array. The dropdown
 * listeners keep the chosen labels in string fields that the second request reads. A progress
 * dialog is shown before each request and dismissed in each callback. The static isLogin flag
 * decides whether the dealer code label is shown and whether leaving the screen reopens
 * MainActivity.
 */
package com.zenrarex.keybank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.util.EPCustomProgressDialog;
import com.zenrarex.keybank.util.SharedPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    /**
     * Static, so the value is shared by every instance and keeps whatever was last assigned to it;
     * it is read in onCreate, onOptionsItemSelected and onBackPressed.
     */
    public static Boolean isLogin=false;
    EditText edtName, edtMobile, edtEmail, edtMessage,txtDistrict,txtState,txtDlrCode;
    Button btnSubmit, btnReset;

    String dlrcode;
    TextView txtDealerCode;
    private Spinner spinner_Partner_Type;
    private Spinner spinner_Assign_Team;
    private Spinner spinner_Issue_Severity;
    private Spinner spinner_Issue_Type;


    /**
     * Item text for the four spinners; the selected text itself is what gets sent, so editing an
     * entry changes the value the service receives.
     */
    String[] strArraySeverity = {"Critical", "High", "Moderate", "Low"};
    String[] strArrayIssueType = {"Feedback", "Suggestions","Issue / Problem"};
    String[] strArrayIssueTeam = {"NPAV Dukan App", "Dealer Portal App","NPAV Technical Support", "Order / Sales Query"};
    String[] strArrayPartnerType = {"T3", "T2", "T1","Others"};

    /**
     * Current spinner labels. They start empty and are filled when a spinner reports its
     * selection, so they stay "" only if no selection has been reported yet.
     */
    String Severity = "";
    String IssueType = "";
    String IssueTeam = "";
    String PartnerType = "";
    /**
     * District, state and dealer code as sent by the second request; SubmitKayZalaGrroup assigns
     * them, using "NA" in place of blank input.
     */
    String DlrDistrict="";
    String DlrState="";
    String DlrcodeGlob="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Feedback");

        // SharedPref is initialised with this context before it is read; a missing dealer code
        // reads as "", which leaves txtDlrCode empty and makes isAllFieldsFill reject the form
        // until one is typed.
        SharedPref.init(this);
        dlrcode= SharedPref.read("dlrcode","");

        edtName = findViewById(R.id.edtName);
        edtMobile = findViewById(R.id.edtMobile);
        edtEmail = findViewById(R.id.edtEmail);
        edtMessage = findViewById(R.id.edtMessage);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnReset = findViewById(R.id.btnReset);
        txtDealerCode = findViewById(R.id.txtDealerCode);
        spinner_Issue_Severity = findViewById(R.id.spinner_Issue_Severity);
        spinner_Issue_Type = findViewById(R.id.spinner_Issue_Type);
        spinner_Assign_Team = findViewById(R.id.spinner_Assign_Team);
        spinner_Partner_Type = findViewById(R.id.spinner_Partner_Type);
        txtDistrict = findViewById(R.id.txtDistrict);
        txtState = findViewById(R.id.txtState);
        txtDlrCode = findViewById(R.id.txtDlrCode);

        // The stored code is shown in a label and also prefilled into the editable field, and the
        // editable field's text is what both requests send.
        txtDealerCode.setText("Dealer Code : " + dlrcode);
        txtDlrCode.setText(dlrcode);
        // Only a logged-in user sees the read-only dealer code label; the editable field stays
        // visible either way.
        if(isLogin)
        {
            txtDealerCode.setVisibility(View.VISIBLE);
        }else {
            txtDealerCode.setVisibility(View.GONE);
        }


        // Raw ArrayAdapter over the fixed array; the dropdown row layout comes from the platform.
        ArrayAdapter adapterSeverity = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, strArraySeverity);
        spinner_Issue_Severity.setAdapter(adapterSeverity);
        spinner_Issue_Severity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position branches below assign the same labels the array holds at positions
                // 0 to 3, so Severity ends up equal to the selected item text, for example
                // position 2 gives "Moderate".
                Severity=parent.getItemAtPosition(position).toString();
                if (position == 0) {
                    Severity = "Critical";
                } else if (position == 1) {
                    Severity = "High";
                } else if(position == 2){
                    Severity = "Moderate";
                }else if(position == 3){
                    Severity = "Low";
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ArrayAdapter adapterIssueType = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, strArrayIssueType);
        spinner_Issue_Type.setAdapter(adapterIssueType);
        spinner_Issue_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Stores the selected text directly, as the team and partner listeners below also do.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                IssueType=parent.getItemAtPosition(position).toString();

            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter adapterAssignTeam = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, strArrayIssueTeam);
        spinner_Assign_Team.setAdapter(adapterAssignTeam);
        spinner_Assign_Team.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                IssueTeam=parent.getItemAtPosition(position).toString();

            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter adapterPartnerType = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, strArrayPartnerType);
        spinner_Partner_Type.setAdapter(adapterPartnerType);
        spinner_Partner_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PartnerType=parent.getItemAtPosition(position).toString();
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // isAllFieldsFill runs first and the email check only runs if it passes; each check marks
        // its own field with an error, so a failed click needs no further message.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllFieldsFill() == true) {
                    if (isValidEmail(edtEmail.getText().toString())) {
                                   Submit();
                    }
                }
            }
        });

        // Reset clears the four text fields and returns every spinner to its first entry;
        // district, state and dealer code keep their text. When a selection changes, the spinner
        // listeners run again, so the stored labels follow.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtName.setText("");
                edtMobile.setText("");
                edtEmail.setText("");
                edtMessage.setText("");

                edtName.requestFocus();
                spinner_Issue_Severity.setSelection(0);
                spinner_Issue_Type.setSelection(0);
                spinner_Assign_Team.setSelection(0);
                spinner_Partner_Type.setSelection(0);
            }
        });

    }


    public boolean isValidEmail(String target) {

        if (target.length() == 0) {
            return true;
        } else {
            if (target.trim().matches(Patterns.EMAIL_ADDRESS.pattern())) {
                return true;
            } else {
                edtEmail.setError("InValid Email ID");
                return false;
            }
        }
    }

    /**
     * Every field is checked even after a failure so each empty field gets its own error. Focus
     * goes to the earliest empty field, or to a too-short mobile number when none is empty: a
     * later field takes focus only when the earlier ones are non-empty.
     */
    public boolean isAllFieldsFill() {
        boolean result = true;
        if (edtName.length() <= 0) {
            edtName.setError("required");
            edtName.requestFocus();
            result = false;
        } else {
            result = true;
        }

        // Mobile has two failure cases: empty gets "required", and 1 to 9 characters get the
        // invalid-number error, so "98765" fails. Ten or more characters pass, with no upper limit
        // or digit check here.
        if (edtMobile.length() <= 0) {
            edtMobile.setError("required");
            // The empty branch leaves focus on the name field when that field is also empty,
            // keeping focus on the earliest problem.
            if (edtName.length() == 0) {
            } else {
                edtMobile.requestFocus();
            }
            result = false;
        } else if (edtMobile.length() < 10) {
            edtMobile.setError("InValid Mobile Number");
            if (edtName.length() == 0) {
            } else {
                edtMobile.requestFocus();
            }
            result = false;
        }
        // The dealer code is required even though it is prefilled, because the user can clear it
        // or the stored value can be empty.
        if (txtDlrCode.length() <= 0) {
            txtDlrCode.setError("required");
            if (edtName.length() == 0 || edtMobile.length() == 0) {
            } else {
                txtDlrCode.requestFocus();
            }
            result = false;
        }

        if (edtMessage.length() <= 0) {
            edtMessage.setError("required");
            if (edtName.length() == 0 || edtMobile.length() == 0 || txtDlrCode.length() == 0) {
            } else {
                edtMessage.requestFocus();
            }
            result = false;
        }
        return result;
    }

    public void Submit(){
        // The dialog shown here is dismissed in every callback path below, whether the result is
        // success, failure status, a parse error or a network error.
        EPCustomProgressDialog.showProgressBar(this, "Loading", true);
        String Name = edtName.getText().toString();
        String Mobile = edtMobile.getText().toString();
        String Email = edtEmail.getText().toString();
        String Description = edtMessage.getText().toString();
        String dlrCode = txtDlrCode.getText().toString();

        // Values are all strings taken as typed, untrimmed; if put failed, the partly filled
        // object would still be sent.
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject();
            jsonRequest.put("Name", Name);
            jsonRequest.put("Mobile", Mobile);
            jsonRequest.put("Email", Email);
            jsonRequest.put("Description", Description);
            jsonRequest.put("dlrCode", dlrCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Create volley request obj.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.example/api/android/v.1.6.2/feedback/addfeedback",
                jsonRequest,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();
                        // Process the JSON object
                        try {
                            // Status and Message must both be present: a missing key throws
                            // JSONException, which is caught below and only closes the dialog,
                            // with no toast.
                            boolean status = response.getBoolean("Status");
                            String message = response.getString("Message");


                            // The dialog is closed before the second step because
                            // SubmitKayZalaGrroup opens its own.
                            if (status == true) {
                                EPCustomProgressDialog.dismissProgressBar();
                                SubmitKayZalaGrroup();
                            } else {

                                EPCustomProgressDialog.dismissProgressBar();
                                // A false status shows the server's message and leaves the form
                                // filled so the user can retry.
                                Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            EPCustomProgressDialog.dismissProgressBar();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        EPCustomProgressDialog.dismissProgressBar();
                        // Any error the queue reports gets the same fixed toast; the form keeps
                        // its contents.
                        Toast.makeText(FeedbackActivity.this, "Webserver is down plz try again later..", Toast.LENGTH_SHORT).show();
                    }
                });
        requestQueue.add(jsObjRequest);
    }

    // Forwards the feedback, with dealer details, to the dealer feedback service.
    public void SubmitKayZalaGrroup(){

        // Unlike Submit, the values here are trimmed, so padded input is sent without surrounding
        // spaces.
        EPCustomProgressDialog.showProgressBar(this,"Loading...sending",true);
        String Mobile = edtMobile.getText().toString().trim();
        String Description = edtMessage.getText().toString().trim();
        String dlrDistrict = txtDistrict.getText().toString().trim();
        String dlrState = txtState.getText().toString().trim();
        String dlrCode = txtDlrCode.getText().toString().trim();


        // Blank values become "NA": a state field holding only spaces trims to "" and is sent as
        // "NA". Mobile and message are never blank here because isAllFieldsFill already rejected
        // empty ones.
        if (!TextUtils.isEmpty(dlrDistrict)) {
            DlrDistrict = dlrDistrict;
        } else {
            DlrDistrict = "NA";
        }

        if (!TextUtils.isEmpty(dlrState)) {
            DlrState = dlrState;
        } else {
            DlrState = "NA";
        }

        if (!TextUtils.isEmpty(dlrCode)) {
            DlrcodeGlob = dlrCode;
        } else {
            DlrcodeGlob = "NA";
        }

                // Body shape is {"FeedbackDetails":[{...}]}: a one-element array holding the
                // record built below.
                JSONObject jsonRequestMain = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonRequest = null;
                try {
                    jsonRequest = new JSONObject();
                    // GroupName is fixed for every request, while MessageTeam carries the team
                    // chosen in the spinner.
                    jsonRequest.put("GroupName", "Dealer Portal App");
                    jsonRequest.put("DealerCode", DlrcodeGlob);
                    jsonRequest.put("DealerMobile", Mobile);
                    // Type, priority, partner and team come from the spinner listeners' stored
                    // labels rather than being read from the spinners now.
                    jsonRequest.put("MessageType", IssueType);
                    jsonRequest.put("Message", Description);
                    jsonRequest.put("Priority", Severity);
                    jsonRequest.put("Partner", PartnerType);
                    jsonRequest.put("District", DlrDistrict);
                    jsonRequest.put("State", DlrState);
                    jsonRequest.put("MessageTeam", IssueTeam);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The record is added even if building it threw, so a partial object can still be
                // sent.
                jsonArray.put(jsonRequest);
                try {
                    jsonRequestMain.put("FeedbackDetails", jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Create volley request obj.
                RequestQueue reqQueue = Volley.newRequestQueue(FeedbackActivity.this); // Creating request queue

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://feedback.example/FFAPPTOSERV/api/DealerFeedback/SendFeedback",
                        jsonRequestMain,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // Stopped first, so the queue is shut down whether parsing below
                                // succeeds or not.
                                reqQueue.stop();

                                try {
                                    // The reply must contain an object under ResposeStatus with
                                    // Message and Status strings; if any is missing, a
                                    // JSONException skips the toast and reset and only closes the
                                    // dialog.
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("ResposeStatus");
                                    String msg = jsonObject1.getString("Message");
                                    Log.d("Message", msg);
                                    String status = jsonObject1.getString("Status");
                                    Log.d("Status", status);

                                    // The server message is shown and the form is cleared whatever
                                    // Status says, since Status is only logged.
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                                    // Same reset as the Reset button, again leaving district,
                                    // state and dealer code untouched.
                                    edtName.setText("");
                                    edtMobile.setText("");
                                    edtEmail.setText("");
                                    edtMessage.setText("");

                                    edtName.requestFocus();
                                    spinner_Issue_Severity.setSelection(0);
                                    spinner_Issue_Type.setSelection(0);
                                    spinner_Assign_Team.setSelection(0);
                                    spinner_Partner_Type.setSelection(0);

                                    EPCustomProgressDialog.dismissProgressBar();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    EPCustomProgressDialog.dismissProgressBar();
                                }

                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                reqQueue.stop();
                                EPCustomProgressDialog.dismissProgressBar();
                                Toast.makeText(FeedbackActivity.this, "Webserver is down plz try again later..", Toast.LENGTH_SHORT).show();
                            }
                        });
                reqQueue.add(jsonObjectRequest);
            }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow follows the same rule as onBackPressed.
        if (id == android.R.id.home) {
            if(isLogin){
                startActivity(new Intent(FeedbackActivity.this,MainActivity.class));
                finish();
            }else{
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A logged-in user is sent to MainActivity and this screen is finished so it does not stay
        // under it; otherwise the screen just finishes. The superclass back handling is not called
        // in either case.
        if(isLogin) {
            startActivity(new Intent(FeedbackActivity.this, MainActivity.class));
            finish();
        }else {

            finish();
        }
    }


}
