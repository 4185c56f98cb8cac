package com.zenrarex.keybank.dealer_info;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DealerInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
