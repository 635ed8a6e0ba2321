/*
 * Shows a dialog-style screen whose HTML text arrives in the BackOpenText extra. onCreate checks
 * for an intent and non-empty text before any layout is inflated, and goes straight to
 * WelcomeActivity if either is missing. Otherwise it sets window flags, inflates the layout and
 * wires the views. Tapping the dialog body opens WelcomeActivity and closes this screen, while the
 * close icon only closes it.
 */
package com.garrilix.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.WelcomeActivity;

public class BackOpenActivity extends Activity {

    /**
     * Set in onCreate and known to be non-empty by the time initViews renders it.
     */
    private String backOpenText;

    /**
     * finish() takes this screen off the back stack, so pressing back in WelcomeActivity does not
     * come back here.
     */
    private void navigateToWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void onDialogClick(View view) {
        navigateToWelcome();
    }

    private void initViews() {
        View findViewById = findViewById(R.id.dialogLay);
        View findViewById2 = findViewById(R.id.closeIv);
        findViewById.setOnClickListener(view -> BackOpenActivity.this.onDialogClick(view));
        findViewById2.setOnClickListener(view -> BackOpenActivity.this.onCloseClick(view));
        ((TextView) findViewById(R.id.textTv)).setText(Html.fromHtml(backOpenText));
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override // android.app.Activity
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            navigateToWelcome();
            return;
        }
        this.backOpenText = getIntent().getStringExtra("BackOpenText");
        // An empty or missing text is treated the same as a missing intent, so the dialog is never
        // shown blank.
        if (TextUtils.isEmpty(this.backOpenText)) {
            navigateToWelcome();
            return;
        }
        getWindow().addFlags(2621440);
        setContentView(R.layout.activity_back_open);
        initViews();
    }
}
