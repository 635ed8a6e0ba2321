/*
 * Shows a check-in screen with a fixed list of five timed activities and three counters kept in
 * Hawk storage. When the view is created, loadClockInData builds the list through setupSportList
 * and fills the counters from stored values. Tapping an item's tvDoSport button starts that item's
 * countdown and calls recordClockIn. recordClockIn raises the total, and it updates the
 * consecutive-day streak only when DailyRecordUtils reports today as not done. The two counter
 * fields copy persisted values, so they must be loaded before recordClockIn increments them.
 */
package com.garrilix.wifi.tool.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.base.BaseFragment
import com.garrilix.wifi.R
import com.garrilix.wifi.bean.SportClockListBean
import com.garrilix.wifi.utils.DailyRecordUtils
import com.garrilix.wifi.utils.DateUtils
import com.orhanobut.hawk.Hawk
import unnamed.ClockListAdapter
import unnamed.RecyclerBinder
import java.util.Date
import java.util.concurrent.TimeUnit

class SportClockFragment : BaseFragment(), View.OnClickListener {
    /**
     * Copy of the stored KEY_TOOL_CLOCK_IN_ALWAYS streak. It is set in loadClockInData and changed
     * only in recordClockIn.
     */
    private var clockInAlwaysCount: Int = 0
    /**
     * Copy of the stored KEY_TOOL_CLOCK_IN_SUM total. recordClockIn increments this value and then
     * writes it back.
     */
    private var clockInSum: Int = 0

    // Views are looked up lazily from the host activity
    private val rvSport: RecyclerView? by lazy { activity?.findViewById<RecyclerView>(R.id.rvSport) }
    /**
     * Each lazy lookup keeps its first result, null included, so a view read while activity is
     * null stays null for this fragment instance.
     */
    private val tvClockContinuous: TextView? by lazy { activity?.findViewById<TextView>(R.id.tvClockContinuous) }
    private val tvClockDayNum: TextView? by lazy { activity?.findViewById<TextView>(R.id.tvClockDayNum) }
    private val tvClockTime: TextView? by lazy { activity?.findViewById<TextView>(R.id.tvClockTime) }
    private val textView5: TextView? by lazy { activity?.findViewById<TextView>(R.id.textView5) }
    private val textView2: TextView? by lazy { activity?.findViewById<TextView>(R.id.textView2) }
    private val textView: TextView? by lazy { activity?.findViewById<TextView>(R.id.textView) }
    private val textView7: TextView? by lazy { activity?.findViewById<TextView>(R.id.textView7) }
    private val imageView: ImageView? by lazy { activity?.findViewById<ImageView>(R.id.imageView) }
    private val ivBg: ImageView? by lazy { activity?.findViewById<ImageView>(R.id.ivBg) }
    private val flToolbar: FrameLayout? by lazy { activity?.findViewById<FrameLayout>(R.id.flToolbar) }
    /**
     * One adapter instance is shared by setupSportList and the click handler. Its data holds each
     * item's countdown state.
     */
    private val sportClockAdapter: ClockListAdapter by lazy { ClockListAdapter() }
    /**
     * Backing list for the adapter. setupSportList clears it before adding items, so repeated
     * calls never duplicate entries.
     */
    private val sportClockList: MutableList<SportClockListBean> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 绑定布局文件到Fragment
        return inflater.inflate(R.layout.fragment_sport_clock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadClockInData()
    }

    // 设置运动列表
    @SuppressLint("NotifyDataSetChanged")
    private fun setupSportList() {
        // A grid with one span in vertical orientation lays items out as a single-column list.
        val initLayoutManager = GridLayoutManager(context, 1).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        rvSport?.let { RecyclerBinder.bind(it, initLayoutManager, sportClockAdapter, false) }
        sportClockList.clear()
        // Each item gets a name, a display string and a duration in milliseconds (10 minutes
        // becomes 600000), followed by 0L and false.
        sportClockList.add(
            SportClockListBean(
                "散步慢走",
                getString(R.string.sport_clock_type_1),
                TimeUnit.MINUTES.toMillis(10), 0L, false
            )
        )
        sportClockList.add(
            SportClockListBean(
                "走路", getString(R.string.sport_clock_type_2),
                TimeUnit.MINUTES.toMillis(10), 0L, false
            )
        )
        sportClockList.add(
            SportClockListBean(
                "跑步", getString(R.string.sport_clock_type_3),
                TimeUnit.MINUTES.toMillis(20), 0L, false
            )
        )
        sportClockList.add(
            SportClockListBean(
                "喝水", getString(R.string.sport_clock_type_4),
                TimeUnit.MINUTES.toMillis(8), 0L, false
            )
        )
        sportClockList.add(
            SportClockListBean(
                "简单冥想", getString(R.string.sport_clock_type_5),
                TimeUnit.MINUTES.toMillis(5), 0L, false
            )
        )
        sportClockAdapter.setData(sportClockList)
        // The index i points into the adapter's data, so state changes land on the tapped item.
        sportClockAdapter.setOnItemClick { _, view, i ->
            when (view.id) {
                R.id.tvDoSport -> {
                    // 维护打卡状态
                    if (!sportClockAdapter.data[i].isCountDownNow) {
                        // The surrounding check stops a second tap during a running countdown from
                        // recording another check-in.
                        recordClockIn()
                        sportClockAdapter.data[i].isCountDownNow = true
                        // The countdown restarts from the item's full duration. For the running
                        // item this is 1200000 ms.
                        sportClockAdapter.data[i].countDownRemaining = sportClockAdapter.data[i].countDown
                        // Refreshes every row so the item's new countdown state is shown.
                        this.sportClockAdapter.notifyDataSetChanged()
                    }
                }

                else -> {

                }
            }
        }
    }

    // 加载打卡数据
    private fun loadClockInData() {
        setupSportList()
        // Shows 1 when no day count has been stored yet.
        tvClockDayNum?.setText(Hawk.get("KEY_TOOL_CLOCK_IN_OPEN_DAY", 1).toString())
        clockInSum = Hawk.get("KEY_TOOL_CLOCK_IN_SUM", 0)
        tvClockTime?.setText(clockInSum.toString())
        clockInAlwaysCount = Hawk.get("KEY_TOOL_CLOCK_IN_ALWAYS", 0)
        tvClockContinuous?.setText(clockInAlwaysCount.toString())
        Hawk.get("KEY_TOOL_CLOCK_IN_TASK_TIME_1", 0L) as Long
        Hawk.get("KEY_TOOL_CLOCK_IN_TASK_TIME_2", 0L) as Long
        Hawk.get("KEY_TOOL_CLOCK_IN_TASK_TIME_3", 0L) as Long
        Hawk.get("KEY_TOOL_CLOCK_IN_TASK_TIME_4", 0L) as Long
    }

    // 记录打卡
    private fun recordClockIn() {
        // The total goes up on every started item, even when the streak is left unchanged.
        clockInSum += 1
        Hawk.put("KEY_TOOL_CLOCK_IN_SUM", clockInSum)
        tvClockTime?.setText(clockInSum.toString())
        // The streak changes at most through this branch, and only while
        // DailyRecordUtils.isTodayDone(35) returns false.
        if (!DailyRecordUtils.isTodayDone(35)) {
            val lastSignInDate =
                DateUtils.parseDate(Hawk.get("KEY_TOOL_SIGN_IN_ALWAYS", ""), DateUtils.datePattern)
            val daysBetween = DateUtils.daysBetween(lastSignInDate, Date())
            // If the last stored date was yesterday, daysBetween is 1 and the streak grows by one.
            // If it was three days ago, daysBetween is 3 and the streak resets to 0.
            if (daysBetween <= 1) {
                clockInAlwaysCount += 1
                Hawk.put("KEY_TOOL_CLOCK_IN_ALWAYS", clockInAlwaysCount)
            } else {
                clockInAlwaysCount = 0
                Hawk.put("KEY_TOOL_CLOCK_IN_ALWAYS", clockInAlwaysCount)
            }
            // Today's date is stored so the next check-in measures its gap from today.
            Hawk.put("KEY_TOOL_SIGN_IN_ALWAYS", DailyRecordUtils.getTodayDate())
            tvClockContinuous?.setText(clockInAlwaysCount.toString())
        }
    }


    override fun onClick(v: View) {

    }
}
