/*
 * Shows a checklist of the installed apps for one of two lists, chosen by the enum passed in the
 * start intent. Each list is kept as a string set of package names in one private preferences
 * file, keyed by the enum's name, so the two lists sit side by side. onCreate reads the type,
 * builds the app rows with the saved packages checked, and gives the same row list to the adapter.
 * onPause reads the checked flags back from those rows and writes them.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.adapter.AppSelectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks installed apps for a list of the phone tools: the antivirus white list (apps the scan
 * leaves alone) or the boost's ignore list (apps the boost never stops). The choice is saved when
 * the screen is left.
 */
public class AppSelectActivity extends BaseActivity2 {
    /**
     * The enum travels in the intent as a Serializable extra under this key.
     */
    private static final String EXTRA_TYPE = "app select type";
    private static final String FILE_NAME = "app_select";
    private TYPE_SCREEN type;
    private final List<TaskInfo> apps = new ArrayList<>();

    public enum TYPE_SCREEN {
        WHILE_LIST_VIRUS, IGNORE
    }

    public static void start(Context context, TYPE_SCREEN type) {
        Intent intent = new Intent(context, AppSelectActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * The packages saved for the list.
     */
    public static Set<String> getSelectedPackages(TYPE_SCREEN type) {
        // SharedPreferences forbids changing the set that getStringSet returns, so callers get a
        // copy. A list never saved gives an empty set.
        return new HashSet<>(prefs().getStringSet(type.name(), Collections.<String>emptySet()));
    }

    private static SharedPreferences prefs() {
        return AppApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_select);
        type = (TYPE_SCREEN) getIntent().getSerializableExtra(EXTRA_TYPE);
        // A start without the extra falls back to the boost's ignore list.
        if (type == null) {
            type = TYPE_SCREEN.IGNORE;
        }
        ((TextView) findViewById(R.id.tv_toolbar)).setText(type == TYPE_SCREEN.IGNORE ? R.string.ignore_list : R.string.white_list);
        View back = findViewById(R.id.im_back_toolbar);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
        loadApps();
        RecyclerView list = findViewById(R.id.rcv_app_select);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AppSelectAdapter(this, AppSelectAdapter.TYPE_SELECT.CHECK_BOX, apps));
    }

    /**
     * The installed apps other than system apps and this one, by name, checked when on the list.
     */
    private void loadApps() {
        PackageManager pm = getPackageManager();
        Set<String> selected = getSelectedPackages(type);
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // System apps and this app itself are never offered.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.equals(getPackageName())) {
                continue;
            }
            TaskInfo task = new TaskInfo();
            task.setAppinfo(info);
            task.setPackageName(info.packageName);
            task.setTitle(pm.getApplicationLabel(info).toString());
            task.setChceked(selected.contains(info.packageName));
            apps.add(task);
        }
        // The sort ignores case, so "apple" and "Banana" keep alphabetical order.
        Collections.sort(apps, (a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A fresh set is built on every pause. Back, Home and finish all pass through onPause, so
        // any way of leaving saves the choice.
        Set<String> selected = new HashSet<>();
        for (TaskInfo task : apps) {
            if (task.isChceked()) {
                selected.add(task.getPackageName());
            }
        }
        // apply writes in the background. The previous set under this key is replaced whole.
        prefs().edit().putStringSet(type.name(), selected).apply();
    }
}
