package com.zenrarex.keybank.buy_online;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GetOrderDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
