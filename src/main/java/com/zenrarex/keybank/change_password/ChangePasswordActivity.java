/*
 * Lets a signed-in dealer change their password on a remote server. On create, the dealer code is
 * read from shared preferences and shown in a label. Submit first runs isAllFieldsFill, then
 * Submit checks that the new and confirm values match and posts old and new passwords with the
 * dealer code as JSON. The server's Status and Message fields decide whether a toast alone is
 * shown or the fields are also cleared. Up navigation and Back both start MainActivity and finish
 * this screen instead of popping the back stack.
 */
package com.zenrarex.keybank.change_password;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.google.android.material.textfield.TextInputEditText;
import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.Config1;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.util.EPCustomProgressDialog;
import com.zenrarex.keybank.util.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    TextInputEditText txtOldPassword, txtNewPassword, txtConfirmPassword;
    TextView txtDealerCode;
    Button btnSubmit, btnReset;
    /**
     * Dealer code read once in onCreate; it is both the label text and the UserName sent to the
     * server.
     */
    String dlrcode;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Change Password");

        // init runs before read here; a missing "dlrcode" key yields "", which is then shown and
        // sent as is.
        SharedPref.init(ChangePasswordActivity.this);
        dlrcode = SharedPref.read("dlrcode", "");

        txtOldPassword =  findViewById(R.id.txtOldPassword);
        txtNewPassword =  findViewById(R.id.txtNewPassword);
        txtConfirmPassword =  findViewById(R.id.txtConfirmPassword);
        txtDealerCode =  findViewById(R.id.txtDealerCode);
        txtDealerCode.setText("Dealer Code : "+ dlrcode);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnReset = findViewById(R.id.btnReset);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only the length checks run here; the new/confirm match is checked later inside
                // Submit.
                if (isAllFieldsFill())
                {
                    Submit();
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtOldPassword.setText("");
                txtNewPassword.setText("");
                txtConfirmPassword.setText("");
                txtOldPassword.requestFocus();
            }
        });
    }

    /**
     * Each field must hold 3 to 15 characters, and every field is checked so all errors show at
     * once. The message is "required" even for a too-long value. Focus lands on the last field
     * whose check calls requestFocus: with old "ab", new "abcdef" and confirm "", old fails and
     * takes focus, then confirm fails and takes it because old and new are non-empty.
     */
    public boolean isAllFieldsFill()
    {
        boolean bln = true;

        if (txtOldPassword.length() >= 3 && txtOldPassword.length() <= 15) {
        }else{
            txtOldPassword.setError("required");
            txtOldPassword.requestFocus();
            bln = false;
        }

        if (txtNewPassword.length() >= 3 && txtNewPassword.length() <= 15) {
        }else{
            txtNewPassword.setError("required");
            // The new field takes focus only when old is non-empty, so an empty old field keeps
            // focus over later fields.
            if(txtOldPassword.length() != 0){
                txtNewPassword.requestFocus();
            }
            bln = false;
        }

        if (txtConfirmPassword.length() >= 3 && txtConfirmPassword.length() <= 15) {
        }else{
            txtConfirmPassword.setError("required");
            if(txtOldPassword.length() != 0 && txtNewPassword.length() != 0){
                txtConfirmPassword.requestFocus();
            }
            bln = false;
        }
        return bln;
    }

    public void Submit()
    {
        String oldpassword = txtOldPassword.getText().toString();
        String newpassword = txtNewPassword.getText().toString();

        String confirmpassword = txtConfirmPassword.getText().toString();

        // The comparison is exact and case-sensitive; on a mismatch no dialog is shown and no
        // request is sent.
        if(newpassword.equals(confirmpassword))
        {
            EPCustomProgressDialog.showProgressBar(ChangePasswordActivity.this, "Loading", true);

            JSONObject jobj = null;
            try
            {
                jobj = new JSONObject();
                jobj.put("UserName", dlrcode);
                jobj.put("Password", oldpassword);
                jobj.put("NewPassword", newpassword);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new queue is built on every submit, and each callback stops it after its single
            // request.
            RequestQueue queue = Volley.newRequestQueue(ChangePasswordActivity.this);
            String url = Config1.SERVER_URL + "authentication/PasswordChange";
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, jobj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            queue.stop();
                            try
                            {
                                // If either Status or Message is missing or of the wrong type, the
                                // catch below dismisses the dialog and shows no message.
                                Boolean status = response.getBoolean("Status");
                                String Msg = response.getString("Message");

                                // Only on success are the fields cleared, so a failed attempt
                                // keeps the typed values for retry.
                                if (status == true)
                                {
                                    Toast.makeText(ChangePasswordActivity.this, Msg, Toast.LENGTH_SHORT).show();
                                    txtOldPassword.setText("");
                                    txtNewPassword.setText("");
                                    txtConfirmPassword.setText("");
                                    txtOldPassword.requestFocus();
                                    EPCustomProgressDialog.dismissProgressBar();
                                }
                                else
                                {
                                    EPCustomProgressDialog.dismissProgressBar();
                                    Toast.makeText(ChangePasswordActivity.this, Msg, Toast.LENGTH_LONG).show();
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
                            queue.stop();
                            EPCustomProgressDialog.dismissProgressBar();
                            Toast.makeText(ChangePasswordActivity.this, "Webserver is down plz try again later...", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            queue.add(jsonObjReq);
        }else
        {
            Toast.makeText(this, "Password and confirm password mismatch...!!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                Intent intent3  = new Intent(ChangePasswordActivity.this, MainActivity.class);
                startActivity(intent3);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent3  = new Intent(ChangePasswordActivity.this, MainActivity.class);
        startActivity(intent3);
        finish();
    }
}
