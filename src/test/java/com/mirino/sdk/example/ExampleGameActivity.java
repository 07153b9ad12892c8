package com.mirino.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.mirino.sdk.BSSDK;

import java.util.HashMap;

/**
 * A game's activity as the README shows it: it opens the SDK's login page.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BSSDK.getInstance().openLoginPage(this, new HashMap<String, String>());
    }
}
