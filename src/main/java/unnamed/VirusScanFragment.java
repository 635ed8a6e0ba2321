package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.adapter.VirusAdapter;

import java.util.List;

/**
 * The viruses the antivirus scan found, over the scan screen: each can be uninstalled or ignored.
 * It works on the screen's own list, so the screen's counts follow; when the list is empty the
 * page closes.
 */
public class VirusScanFragment extends Fragment implements VirusAdapter.OnVirusActionListener {
    private static final int REQUEST_UNINSTALL = 118;
    protected List<TaskInfo> tasks;
    protected VirusAdapter adapter;
    private TaskInfo uninstalling;

    public static VirusScanFragment newInstance() {
        return new VirusScanFragment();
    }

    /**
     * The list of the host screen this page shows.
     */
    protected List<TaskInfo> loadTasks(AntivirusActivity activity) {
        return activity.getVirusTasks();
    }

    protected int getTitleRes() {
        return R.string.virus_found_title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_virus_scan, container, false);
        tasks = loadTasks((AntivirusActivity) getActivity());
        ((TextView) view.findViewById(R.id.tv_scan_title)).setText(getTitleRes());
        RecyclerView list = view.findViewById(R.id.rcv_scan_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VirusAdapter(tasks, this);
        list.setAdapter(adapter);
        view.findViewById(R.id.tv_scan_action).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onIgnoreClick(int adapterPosition) {
        if (adapterPosition >= 0 && adapterPosition < tasks.size()) {
            removeTask(tasks.get(adapterPosition));
        }
    }

    @Override
    public void onUninstallClick(int adapterPosition) {
        if (adapterPosition >= 0 && adapterPosition < tasks.size()) {
            uninstall(tasks.get(adapterPosition));
        }
    }

    /**
     * Asks the system to uninstall the app; it leaves the list once the system reports success.
     */
    protected void uninstall(TaskInfo task) {
        uninstalling = task;
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + task.getPackageName()));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, REQUEST_UNINSTALL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNINSTALL && resultCode == Activity.RESULT_OK && uninstalling != null) {
            removeTask(uninstalling);
            uninstalling = null;
        }
    }

    /**
     * Takes the app off the list; an emptied list closes this page, and the screen, which closes
     * itself when no issue is left, is told.
     */
    protected void removeTask(TaskInfo task) {
        tasks.remove(task);
        adapter.notifyDataSetChanged();
        AntivirusActivity activity = (AntivirusActivity) getActivity();
        if (tasks.isEmpty() && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
        if (activity != null) {
            activity.refreshView();
        }
    }
}
