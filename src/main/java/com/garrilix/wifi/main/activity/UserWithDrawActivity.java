/*
 * Withdrawal form with a number field and a name field; the amount shown comes from the "tx_money"
 * extra. A TextWatcher enables the submit button only while both fields hold text. Submitting
 * sends the uid with both trimmed values through WithdrawPresenter. Success swaps the form layout
 * for a success layout, failure shows the returned text as a toast, and tapping the form
 * background hides the keyboard.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;

import unnamed.DataCallback3;
import unnamed.WithdrawPresenter;

public class UserWithDrawActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ImageView backIv;
    private LinearLayout txLay;
    private EditText inputNumEt;
    private EditText inputNameEt;
    private LinearLayout successLay;

    private TextView submitBtnTv;
    /**
     * Created on the first submit and reused for every later one, so its callback is registered
     * only once.
     */
    private WithdrawPresenter withdrawPresenter;

    private void submitWithdraw() {
        // The check uses the untrimmed text; a field holding only spaces passes and is sent as an
        // empty string after trimming.
        if (TextUtils.isEmpty(inputNumEt.getText()) || TextUtils.isEmpty(inputNameEt.getText())) {
            return;
        }

        //提交提现
        if (withdrawPresenter == null) {
            withdrawPresenter = new WithdrawPresenter(new DataCallback3<Object>() {
                @Override
                public void onSuccess(Object json, int type) {
                    //显示提交成功的ui
                    showSuccessLay();
                }

                @Override
                public void onFailure(String json, int type) {
                    // Only the failure path checks isDestroyed here; the success path relies on
                    // the check inside showSuccessLay.
                    if (isDestroyed()) {
                        return;
                    }

                    ToastUtils.showShort(json);
                }
            });
        }

        withdrawPresenter.submit(UidManager.getInstance().getUid(), inputNumEt.getText().toString().trim()
                , inputNameEt.getText().toString().trim());
    }

    private void showSuccessLay() {
        // Guards a late success callback that arrives after the activity has been destroyed.
        if (isDestroyed() || txLay == null || successLay == null) {
            return;
        }

        txLay.setVisibility(View.GONE);
        successLay.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to use, so nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.barColor("#ffffff");
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();
    }

    private void initView() {
        backIv = findViewById(R.id.backIv);
        TextView titleTv = findViewById(R.id.titleTv);

        txLay = findViewById(R.id.txLay);
        TextView moneyTv = findViewById(R.id.moneyTv);
        inputNumEt = findViewById(R.id.inputNumEt);
        inputNameEt = findViewById(R.id.inputNameEt);
        submitBtnTv = findViewById(R.id.submitBtnTv);

        successLay = findViewById(R.id.txSuccessLay);
        TextView txDayTv = findViewById(R.id.txDayTv);

        backIv.setOnClickListener(this);
        submitBtnTv.setOnClickListener(this);
        // Clicks on the form background fall through to the else branch of onClick, which hides
        // the keyboard.
        txLay.setOnClickListener(this);

        inputNumEt.addTextChangedListener(this);
        inputNameEt.addTextChangedListener(this);

        Intent intent = getIntent();
        String txMoney = "";
        if (intent != null) {
            txMoney = intent.getStringExtra("tx_money");
        }

        // A missing or empty extra leaves the amount text set by the layout.
        if (!TextUtils.isEmpty(txMoney)) {
            moneyTv.setText(txMoney);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_with_draw);
        initImmersionBar();
        initView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character, including spaces, counts toward the length, so a field holding only
        // spaces still enables the button.
        submitBtnTv.setEnabled(inputNumEt.length() > 0 && inputNameEt.length() > 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backIv) {
            onBackPressed();
        } else if (id == R.id.submitBtnTv) {
            submitWithdraw();
        } else {
            hideKeyboard();
        }
    }
}
