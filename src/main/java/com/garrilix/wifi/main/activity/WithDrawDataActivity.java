/*
 * Shows the signed-in user's withdraw records in a list, with an empty notice when there are none.
 * onCreate wires the back button, list and adapter before it calls loadRecords, so the adapter
 * exists when the answer arrives. The request is made once per creation, keyed by the user id from
 * UidManager. A successful answer becomes the adapter's data; a failure only shows a toast.
 */
package com.garrilix.wifi.main.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrilix.base.BaseActivity;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;

import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.CashRecordModel;
import unnamed.DataCallback3;
import unnamed.ViewHolder;

/**
 * 提现记录: the user's withdraw records, newest first, as the server lists them.
 */
public class WithDrawDataActivity extends BaseActivity {
    private RecyclerView recordRv;
    private TextView emptyTv;
    private BaseListAdapter<CountInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_data);
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        recordRv = findViewById(R.id.recordRv);
        emptyTv = findViewById(R.id.emptyTv);
        recordRv.setLayoutManager(new XLinearLayoutManager(this));
        // Each row shows the record's name and time, and its money as a deduction: a money of 10
        // is shown as "-10元".
        adapter = new BaseListAdapter<CountInfo>(this, R.layout.item_withdraw_record) {
            @Override
            public void convert(ViewHolder holder, CountInfo item, int position) {
                ((TextView) holder.getView(R.id.nameTv)).setText(item.getCountName());
                ((TextView) holder.getView(R.id.timeTv)).setText(item.getCreateTime());
                ((TextView) holder.getView(R.id.moneyTv)).setText("-" + item.getMoney() + "元");
            }
        };
        recordRv.setAdapter(adapter);
        loadRecords();
    }

    private void loadRecords() {
        new CashRecordModel(new DataCallback3<List<CountInfo>>() {
            @Override
            public void onSuccess(List<CountInfo> records, int code) {
                // The answer can arrive after the user has left the page, so a destroyed
                // activity's views are left alone.
                if (isDestroyed()) {
                    return;
                }
                adapter.setData(records);
                // The empty notice is shown only when the list has no rows, and hidden otherwise.
                emptyTv.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (isDestroyed()) {
                    return;
                }
                // The server's message is shown as a toast; the list is left as it was.
                ToastUtils.showShort(msg);
            }
        }).requestRecords(UidManager.getInstance().getUid(), "1");
    }
}
