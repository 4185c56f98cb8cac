package com.zenrarex.keybank.social;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NPSocialActivity extends AppCompatActivity {

    /**
     * Page to show and its title, set by the caller before the activity starts.
     */
    public static String url, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
