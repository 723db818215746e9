/*
 * Subscribe screen: shows why the account service refused (the "reason" extra, or a fixed text when
 * none is given) and a button back to the previous screen.
 */
package com.garronex.spark.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.puretv.app.R;

import app.core.ActionBarHost;

public final class SubscribeActivity extends ActionBarHost {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        String reason = getIntent().getStringExtra("reason");
        ((TextView) findViewById(R.id.txtReason)).setText(reason == null || reason.trim().isEmpty() ? getString(R.string.subscribe_default) : reason);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }
}
