/*
 * Plants three files on Robolectric's external storage and runs the junk scan in JunkFileActivity.
 * It then checks how the results are grouped and which files cleaning removes. The clean button
 * does two jobs. The first click starts the scan, which is over once the button is visible again.
 * The second click cleans the checked groups, after which the activity finishes and starts
 * ResultActivity with the junk-files function id. The header click in between checks a second
 * group through a recycled view.
 */
package com.garrilix.wifi.vfun;

import static com.garrilix.wifi.vfun.PhoneTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.activity.JunkFileActivity;
import com.garrilix.wifi.vfun.activity.ResultActivity;
import com.garrilix.wifi.vfun.adapter.JunkExpandableAdapter;
import com.garrilix.wifi.vfun.utils.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import backend.BackendServer;

/**
 * Junk clean: the scan finds the planted junk on the phone's storage and cleaning deletes
 * what is checked.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AppApplication.class)
public class JunkCleanTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /**
     * Creates missing parent directories and makes a file of exactly size bytes. Below 1 MiB it
     * writes a zeroed array, e.g. 4096 bytes. At or above 1 MiB, setLength extends the file
     * without allocating a buffer, e.g. 12 * 1024 * 1024 = 12582912 bytes. The int cast is only
     * reached when size < 1048576, so it cannot overflow.
     */
    private static File plant(File dir, String name, long size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        if (size < 1024 * 1024) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[(int) size]);
            }
        } else {
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(size);
            }
        }
        return file;
    }

    @Test
    public void theScanFindsThePlantedJunkAndCleaningDeletesTheCheckedFiles() throws Exception {
        // The APK goes in the storage root, the MP3 in the public downloads directory and the MP4
        // under Movies. Each lands in a different scan group.
        File root = Environment.getExternalStorageDirectory();
        File apk = plant(root, "old_game.apk", 4096);
        File download = plant(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "song.mp3", 2048);
        // Twelve MiB, the only file expected in the third, large-file group. That group is never
        // checked, so this file must survive cleaning.
        File movie = plant(new File(root, "Movies"), "trip.mp4", 12L * 1024 * 1024);

        JunkFileActivity activity = Robolectric.buildActivity(JunkFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JunkFileActivity.class)).setup().get();
        View clean = activity.findViewById(R.id.btnCleanUp);
        clean.performClick();
        // The scan runs asynchronously after the click. waitFor keeps the main looper running
        // until the button shows again.
        waitFor(() -> clean.getVisibility() == View.VISIBLE);

        // Obsolete APKs, downloads and large files, in the scan's order; only the APKs start checked.
        ExpandableListView list = activity.findViewById(R.id.recyclerView);
        JunkExpandableAdapter adapter = (JunkExpandableAdapter) list.getExpandableListAdapter();
        // One group per planted file, and each file is the first child of its group.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("old_game.apk", adapter.getChild(0, 0).getName());
        assertEquals("song.mp3", adapter.getChild(1, 0).getName());
        assertEquals("trip.mp4", adapter.getChild(2, 0).getName());
        assertTrue(adapter.getGroup(0).isChecked());
        // The downloads group starts unchecked, so without the header click below the MP3 would
        // survive.
        assertFalse(adapter.getGroup(1).isChecked());

        // The user checks the downloads too, on a header recycled from the APK group, then cleans.
        View recycled = adapter.getGroupView(0, true, null, list);
        adapter.getGroupView(1, true, recycled, list).findViewById(R.id.ckHeader).performClick();
        clean.performClick();
        // The cleaning click ends by finishing the activity.
        waitFor(activity::isFinishing);

        // Only the two checked groups were deleted, and the large file is still there.
        assertFalse(apk.exists());
        assertFalse(download.exists());
        assertTrue(movie.exists());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The default of 0 applies if the extra is missing, so a missing extra fails the
        // comparison.
        assertEquals(Config.FUNCTION.JUNK_FILES.id, result.getIntExtra("data open result screen", 0));
    }
}
