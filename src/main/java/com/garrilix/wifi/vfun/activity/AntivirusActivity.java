/*
 * Runs an app scan in the background, shows how many virus and dangerous apps were found, and lets
 * the user remove them. onCreate binds the views and starts a ScanTask. Its progress callback
 * drives the scan animation, and its finish callback copies the results into the two lists this
 * activity owns. Every later change to those lists is followed by refreshView, which redraws
 * counts and colours and closes into ResultActivity once both lists are empty. "Resolve all"
 * uninstalls viruses one at a time from the end of the list, and onActivityResult starts each next
 * uninstall through currentIndex.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.view.AntivirusScanView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DangerousScanFragment;
import unnamed.ScanTask;
import unnamed.VirusScanFragment;

public class AntivirusActivity extends BaseActivity2 implements View.OnClickListener {

    ImageView backButton, menuButton;
    TextView toolbarTitle, totalIssues, numberVirus, numberDangerous;
    AntivirusScanView scanView;
    View virusLayout, dangerousLayout, backgroundView;

    private boolean scanned;
    /**
     * Both lists are filled in place and never reassigned, so the references returned by the
     * getters stay valid for the life of the activity.
     */
    private List<TaskInfo> dangerousTasks = new ArrayList<>();
    private List<TaskInfo> virusTasks = new ArrayList<>();
    /**
     * Index into virusTasks of the package whose uninstall dialog is open; counts down from the
     * last element during "resolve all".
     */
    private int currentIndex = 0;

    /**
     * Drops every dangerous entry at once; if no viruses remain either, refreshView then closes
     * the screen.
     */
    private void clearDangerousList() {
        dangerousTasks.clear();
        refreshView();
    }

    private void startScan() {

        scanView.setVisibility(View.VISIBLE);
        scanView.startAnimation();

        // The task runs on THREAD_POOL_EXECUTOR rather than the default serial executor, so it
        // does not wait behind other AsyncTasks.
        new ScanTask(this, 200, new ScanTask.ScanListener() {
            @Override
            public void onScanFinished(List<TaskInfo> dangerousTasks, List<TaskInfo> virusTasks) {
                YoYo.with(Techniques.FadeOut).duration(1000).playOn(scanView);

                // Clear-then-addAll keeps the activity's own list objects instead of holding the
                // task's lists.
                AntivirusActivity.this.dangerousTasks.clear();
                AntivirusActivity.this.dangerousTasks.addAll(dangerousTasks);
                AntivirusActivity.this.virusTasks.clear();
                AntivirusActivity.this.virusTasks.addAll(virusTasks);

                // With zero issues found, refreshView opens the result screen and finishes, so the
                // steps below run on a finishing activity.
                refreshView();
                toolbarTitle.setVisibility(View.INVISIBLE);
                scanned = true;
                scanView.stopAnimation();
                menuButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScanProgress(String appName, String virus, String dangerous, String progress) {
                scanView.setContent(appName);
                // Progress must be a decimal integer string; anything else makes parseInt throw
                // NumberFormatException on this callback.
                int per = Integer.parseInt(progress);
                scanView.setProgress(per);
                // A virus hit takes priority; the dangerous indicator shows only when the
                // dangerous value is non-empty and not zero.
                if (virus != null && !virus.isEmpty()) {
                    scanView.showVirusFound();
                } else if (dangerous != null && !dangerous.isEmpty() && Integer.parseInt(dangerous) != 0) {
                    scanView.showDangerousFound();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean onWhiteListMenuClick(MenuItem item) {
        openWhiteList();
        return true;
    }

    private void initViews() {
        backButton = findViewById(R.id.im_back_toolbar);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        scanView = findViewById(R.id.antivirusScanView);
        numberVirus = findViewById(R.id.tv_number_virus);
        numberDangerous = findViewById(R.id.tv_number_dangerous);
        backgroundView = findViewById(R.id.ll_background);
        totalIssues = findViewById(R.id.tv_total_issues);
        virusLayout = findViewById(R.id.ll_virus);
        dangerousLayout = findViewById(R.id.ll_dangerous);
        menuButton = findViewById(R.id.id_menu_toolbar);
        View clearVirusButton = findViewById(R.id.tv_check_virus);
        View clearDangerousButton = findViewById(R.id.tv_check_dangerous);
        View skipDangerousButton = findViewById(R.id.tv_skip_dangerous);
        View clearAllButton = findViewById(R.id.tv_resolve_all);

        menuButton.setOnClickListener(this);
        clearVirusButton.setOnClickListener(this);
        clearDangerousButton.setOnClickListener(this);
        skipDangerousButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.security));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 117 is the request code used by uninstallVirus.
        if (requestCode == 117) {
            // Only a confirmed uninstall removes the entry and moves on; a cancelled one leaves
            // the list and currentIndex unchanged and ends the chain. With three viruses,
            // currentIndex goes 2, 1, 0, then -1, where the chain stops.
            if (resultCode == RESULT_OK) {
                // Removing from the end keeps the lower indices still to be visited unchanged.
                virusTasks.remove(currentIndex);
                refreshView();
                currentIndex--;
                if (currentIndex >= 0) {
                    uninstallVirus(currentIndex);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back_toolbar:
                onBackPressed();
                break;
            case R.id.id_menu_toolbar:
                PopupMenu menuPopup = new PopupMenu(this, menuButton);
                MenuInflater inflater = menuPopup.getMenuInflater();
                inflater.inflate(R.menu.scan_virus_menu, menuPopup.getMenu());
                // Any item chosen from this menu opens the white list; the item itself is not
                // inspected.
                menuPopup.setOnMenuItemClickListener(item -> onWhiteListMenuClick(item));
                menuPopup.show();
                break;
            case R.id.tv_check_virus:
                showFragment(VirusScanFragment.newInstance(), DangerousScanFragment.class.getName());
                break;
            case R.id.tv_check_dangerous:
                // The fragment gets a callback that empties the dangerous list when it is done.
                showFragment(DangerousScanFragment.newInstance(() -> clearDangerousList()), DangerousScanFragment.class.getName());
                break;
            case R.id.tv_skip_dangerous:
                clearDangerousList();
                break;
            case R.id.tv_resolve_all:
                // Uninstalls start from the last virus. With no viruses there is nothing to
                // uninstall, so the screen goes straight to the result.
                if (!virusTasks.isEmpty()) {
                    currentIndex = virusTasks.size() - 1;
                    uninstallVirus(currentIndex);
                } else {
                    openResultScreen(Config.FUNCTION.ANTIVIRUS);
                    finish();
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus);
        initViews();
        startScan();
    }

    public List<TaskInfo> getVirusTasks() {
        return virusTasks;
    }

    public List<TaskInfo> getDangerousTasks() {
        return dangerousTasks;
    }

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    public void openWhiteList() {
        AppSelectActivity.start(this, AppSelectActivity.TYPE_SCREEN.WHILE_LIST_VIRUS);
    }

    /**
     * Adds the fragment over the current content of layout_fragment instead of replacing it, and
     * puts it on the back stack so Back pops it. commitAllowingStateLoss does not throw after
     * state is saved, but the transaction can then be lost. A null fragment commits nothing.
     */
    public void showFragment(Fragment fragment, String fragmentTag) {
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.setCustomAnimations(
                R.anim.pull_in_right, R.anim.push_out_left,
                R.anim.pull_in_left, R.anim.push_out_right);
        if (fragment != null) {
            fragmentManager.addToBackStack(null);
            fragmentManager.add(R.id.layout_fragment, fragment, fragmentTag).commitAllowingStateLoss();
        }
    }

    public void openResultScreen(Config.FUNCTION function) {
        Intent intent = new Intent(this, ResultActivity.class);
        if (function != null) {
            // ResultActivity receives the function's id under this exact key.
            intent.putExtra("data open result screen", function.id);
        }
        startActivity(intent);
    }

    /**
     * EXTRA_RETURN_RESULT asks the system uninstaller to report a result code, which
     * onActivityResult needs to advance the chain. index must be a valid position in virusTasks.
     */
    public void uninstallVirus(int index) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + virusTasks.get(index).getPackageName()));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, 117);
    }

    public void refreshView() {
        virusLayout.setVisibility(virusTasks.isEmpty() ? View.GONE : View.VISIBLE);
        // A section is hidden when its list is empty.
        dangerousLayout.setVisibility(dangerousTasks.isEmpty() ? View.GONE : View.VISIBLE);
        numberVirus.setText(String.valueOf(virusTasks.size()));
        numberDangerous.setText(String.valueOf(dangerousTasks.size()));
        int totalIssues = virusTasks.size() + dangerousTasks.size();

        // The background colour depends only on whether viruses remain, not on dangerous apps.
        if (virusTasks.isEmpty()) {
            backgroundView.setBackgroundColor(getResources().getColor(R.color.color_ffa800));
        } else {
            backgroundView.setBackgroundColor(getResources().getColor(R.color.color_f66051));
        }

        this.totalIssues.setText(getString(R.string.issues_found, String.valueOf(totalIssues)));

        // Once both lists are empty, the screen hands off to the result screen and closes itself.
        if (totalIssues == 0) {
            openResultScreen(Config.FUNCTION.ANTIVIRUS);
            finish();
        }
    }
}
