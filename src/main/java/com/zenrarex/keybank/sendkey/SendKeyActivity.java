package com.zenrarex.keybank.sendkey;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SendKeyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
