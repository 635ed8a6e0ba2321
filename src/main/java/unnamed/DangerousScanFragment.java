/*
 * Adapts VirusScanFragment to the dangerous-app list. It supplies the activity's dangerous tasks
 * and title, turns the action button into ignore-all, and sends uninstall through a details dialog
 * first. Ignore-all pops this fragment off the back stack and then calls the OnClearListener given
 * to newInstance.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;

import java.util.List;

/**
 * The risky apps the antivirus scan found. Uninstall first shows the app's details with the
 * dangerous permissions it asks for; the bottom button ignores them all through the listener.
 */
public class DangerousScanFragment extends VirusScanFragment {
    private OnClearListener clearListener;

    public interface OnClearListener {
        void onClear();
    }

    public static DangerousScanFragment newInstance(OnClearListener listener) {
        DangerousScanFragment fragment = new DangerousScanFragment();
        // The listener is kept only in this field and may be null; ignore-all then just pops the
        // back stack.
        fragment.clearListener = listener;
        return fragment;
    }

    @Override
    protected List<TaskInfo> loadTasks(AntivirusActivity activity) {
        return activity.getDangerousTasks();
    }

    @Override
    protected int getTitleRes() {
        return R.string.dangerous_found_title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView ignoreAll = view.findViewById(R.id.tv_scan_action);
        ignoreAll.setVisibility(View.VISIBLE);
        ignoreAll.setText(R.string.ignore_all);
        // The pop is requested before the listener runs, and a null fragment manager skips only
        // the pop.
        ignoreAll.setOnClickListener(v -> {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
            if (clearListener != null) {
                clearListener.onClear();
            }
        });
        return view;
    }

    @Override
    protected void uninstall(TaskInfo task) {
        // The dialog gets a callback that passes its task info to the parent's uninstall, so the
        // base removal runs when the dialog calls back.
        AppInfoDialogFragment.newInstance(task, info -> super.uninstall(info))
                .show(getChildFragmentManager(), AppInfoDialogFragment.class.getName());
    }
}
