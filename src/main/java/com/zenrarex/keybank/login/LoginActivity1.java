package com.zenrarex.keybank.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity1 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
