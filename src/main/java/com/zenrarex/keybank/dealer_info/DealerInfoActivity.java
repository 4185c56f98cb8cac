/*
 * Fills four labelled text views from the SharedPref values that LoginActivity1 writes on a
 * successful login. Nothing is fetched from the network. A key that was never written shows as an
 * empty value after its label. Up and Back both open MainActivity and finish this screen.
 */
package com.zenrarex.keybank.dealer_info;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.util.SharedPref;

/**
 * Shows the logged-in dealer's details as login stored them.
 */
public class DealerInfoActivity extends AppCompatActivity {

    TextView txtDealerCode, txtCompany, txtEmail, txtMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealer_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Dealer Info");

        SharedPref.init(this);
        txtDealerCode = findViewById(R.id.txtDealerCode);
        txtCompany = findViewById(R.id.txtCompany);
        txtEmail = findViewById(R.id.txtEmail);
        txtMobile = findViewById(R.id.txtMobile);

        // The keys dlrcode, DlrCompany, email and mobile must match the names LoginActivity1
        // writes. A renamed key there leaves the value blank here.
        txtDealerCode.setText("Dealer Code : " + SharedPref.read("dlrcode", ""));
        txtCompany.setText("Company : " + SharedPref.read("DlrCompany", ""));
        txtEmail.setText("Email : " + SharedPref.read("email", ""));
        txtMobile.setText("Mobile : " + SharedPref.read("mobile", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up and Back both start MainActivity and finish, so this screen does not remain
                // on the back stack.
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
