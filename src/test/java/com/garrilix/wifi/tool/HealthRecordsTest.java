/*
 * Tests the health tools: the report built from body data, weight records with their history and
 * details, and temperature records. Each test starts from empty databases. Screens are built
 * directly with Robolectric; ToolFragmentActivity gets the fragment's class name under
 * KEY_FRAGMENT. Saved values are read back through WeightRecordDao, or for temperatures with a raw
 * query on the newest temperaturePlay row, and compared with the pages' text.
 */
package com.garrilix.wifi.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WeightPlayBean;
import com.garrilix.wifi.main.activity.WeightPlayAddActivity;
import com.garrilix.wifi.tool.activity.ToolFragmentActivity;
import com.garrilix.wifi.tool.activity.ToolReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.HealthHistoryDetailsFragment;
import unnamed.HealthHistoryFragment;
import unnamed.TemperatureAddFragment;
import unnamed.TemperaturePlayDao;
import unnamed.WeightRecordDao;

/**
 * The health report from body data, weight records with their history and analysis, and
 * temperature records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class HealthRecordsTest {

    @org.junit.Before
    public void freshDatabase() throws Exception {
        ToolTestSupport.resetDatabases();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Passes weight, height, a fixed age of 30 and sex in the intent, and also writes the sex to
     * Hawk under KEY_SEX before building the page; 0 is used for the woman's case below.
     */
    private static ToolReportActivity report(int weight, int height, int sex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolReportActivity.class);
        intent.putExtra("weight", weight);
        intent.putExtra("height", height);
        intent.putExtra("age", 30);
        intent.putExtra("sex", sex);
        com.orhanobut.hawk.Hawk.put("KEY_SEX", sex);
        return Robolectric.buildActivity(ToolReportActivity.class, intent).setup().get();
    }

    @Test
    public void bodyDataGivesReportScoreAndBands() {
        ToolReportActivity normal = report(70, 175, 1);
        assertTrue(text(normal, R.id.fractionTv).contains("95"));
        assertEquals("各项指标正常", text(normal, R.id.check_report));
        // 70 kg at 1.75 m: 70 / 3.0625 = 22.857, shown as 22.86 and in the normal band, so only
        // bmiLay2 shows.
        assertEquals("22.86", text(normal, R.id.bmiTextTv));
        assertEquals(View.VISIBLE, normal.findViewById(R.id.bmiLay2).getVisibility());
        assertEquals(View.INVISIBLE, normal.findViewById(R.id.bmiLay1).getVisibility());

        // Score bands by BMI: below 18.5 scores 55, below 23.9 scores 95, below 28 scores 55, else 45.
        ToolReportActivity thin = report(45, 160, 1);
        assertTrue(text(thin, R.id.fractionTv).contains("55"));
        assertEquals("各项指标偏低", text(thin, R.id.check_report));
        assertEquals(View.VISIBLE, thin.findViewById(R.id.bmiLay1).getVisibility());
        // 80 / 3.0625 = 26.1, in the band below 28.
        ToolReportActivity heavy = report(80, 175, 1);
        assertTrue(text(heavy, R.id.fractionTv).contains("55"));
        assertEquals(View.VISIBLE, heavy.findViewById(R.id.bmiLay3).getVisibility());
        // 100 / 1.7² = 34.6, above 28.
        ToolReportActivity obese = report(100, 170, 0);
        assertTrue(text(obese, R.id.fractionTv).contains("45"));
        assertEquals(View.VISIBLE, obese.findViewById(R.id.bmiLay4).getVisibility());
        // Body fat of a woman with BMI 34.6: 1.2 x 34.6 + 1.242 = 42.8, the top band.
        assertEquals(View.VISIBLE, obese.findViewById(R.id.bodyLay5).getVisibility());
    }

    @Test
    public void weightRecordIsSavedAndListedInHistory() {
        // Built without extras; age, height and weight are typed in as a user would.
        WeightPlayAddActivity add = Robolectric.buildActivity(WeightPlayAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.weight_play_add_myAge)).setText("30");
        ((EditText) add.findViewById(R.id.weight_play_add_myheight_str)).setText("175");
        ((EditText) add.findViewById(R.id.weight_play_add_myweight_str)).setText("70");
        add.findViewById(R.id.weight_play_add_btn).performClick();
        assertTrue(add.isFinishing());

        ArrayList<WeightPlayBean> saved = WeightRecordDao.getInstance(add).queryAll();
        assertEquals(1, saved.size());
        assertEquals("70Kg", saved.get(0).getWeightStr());
        // The same body gives BMI 22.857, stored here as 22.85, while the report above shows
        // 22.86.
        assertEquals("22.85", saved.get(0).getBmiStr());
        assertEquals("18.12", saved.get(0).getBodyFatRatio());
        assertEquals("正常", saved.get(0).getRemarksTip());

        ToolFragmentActivity history = Robolectric.buildActivity(ToolFragmentActivity.class,
                page(HealthHistoryFragment.class)).setup().get();
        // Lets the fragment's posted work run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = history.findViewById(R.id.health_history_bot_recycler);
        // Measured and laid out by hand so getChildAt(0) returns a row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("BMI:22.85", ((TextView) list.getChildAt(0).findViewById(R.id.item_weight_center_myweight)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.health_history_bot_notext).getVisibility());

        ToolFragmentActivity details = Robolectric.buildActivity(ToolFragmentActivity.class,
                page(HealthHistoryDetailsFragment.class)).setup().get();
        assertEquals("22.85", text(details, R.id.health_detials_left_t));
        assertEquals("18.12", text(details, R.id.health_detials_rigth_t));
        assertTrue(text(details, R.id.health_bot_tip).contains("正常"));
    }

    @Test
    public void weightBandsFollowBmi() {
        // 18.4 is still band 1; 24 starts band 3; 28 starts band 4.
        assertEquals("1", bandOf("170", "53.17"));
        assertEquals("2", bandOf("170", "60"));
        // With a height of 100 cm the BMI equals the weight, so 24 and 28 sit exactly on the band
        // starts.
        assertEquals("3", bandOf("100", "24"));
        assertEquals("4", bandOf("100", "28"));
    }

    private String bandOf(String height, String weight) {
        WeightPlayAddActivity add = Robolectric.buildActivity(WeightPlayAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.weight_play_add_myAge)).setText("30");
        ((EditText) add.findViewById(R.id.weight_play_add_myheight_str)).setText(height);
        ((EditText) add.findViewById(R.id.weight_play_add_myweight_str)).setText(weight);
        add.findViewById(R.id.weight_play_add_btn).performClick();
        // The four calls in one test add four rows with no reset between them, so get(0) reads the
        // row just added only if queryAll lists the newest first.
        return WeightRecordDao.getInstance(add).queryAll().get(0).getIntervalType();
    }

    @Test
    public void temperatureRecordIsSavedWithItsBand() {
        assertEquals("37.5℃|低热|3", temperature("37.5"));
        // Each band includes its upper bound.
        assertEquals("36℃|体温低|1", temperature("36"));
        assertEquals("37.2℃|正常|2", temperature("37.2"));
        assertEquals("41.5℃|超高热|6", temperature("41.5"));
        // Text that is not a number is refused with a hint, and the page stays.
        ToolFragmentActivity page = Robolectric.buildActivity(ToolFragmentActivity.class,
                page(TemperatureAddFragment.class)).setup().get();
        ((EditText) page.findViewById(R.id.temperature_play_add_end)).setText(".");
        page.findViewById(R.id.temperature_play_add_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertEquals("请输入完整输入内容哦", ShadowToast.getTextOfLatestToast());
    }

    private String temperature(String value) {
        ToolFragmentActivity page = Robolectric.buildActivity(ToolFragmentActivity.class,
                page(TemperatureAddFragment.class)).setup().get();
        ((EditText) page.findViewById(R.id.temperature_play_add_end)).setText(value);
        page.findViewById(R.id.temperature_play_add_btn).performClick();
        assertTrue(page.isFinishing());
        // Reads the newest row by id, joined as temperature|tip|band so one string compare checks
        // all three.
        Cursor cursor = TemperaturePlayDao.getInstance(page).getReadableDatabase()
                .rawQuery("select temperatureStr, remarksTip, intervalType from temperaturePlay order by id desc limit 1", null);
        cursor.moveToFirst();
        String row = cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2);
        cursor.close();
        return row;
    }

    private static Intent page(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolFragmentActivity.class);
        // The activity hosts the fragment whose class name it receives under KEY_FRAGMENT.
        intent.putExtra(ToolFragmentActivity.KEY_FRAGMENT, fragment.getName());
        return intent;
    }
}
