/*
 * Shows the detail page for one exercise. onCreateView inflates and binds the views, and each
 * onResume fills the title, instructions, muscle text and three images according to the
 * fragmentType argument. Clicks start the challenge activity or finish the host activity, but only
 * while the app is in the foreground.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.tool.activity.ToolChallengeActivity;
import com.garrilix.wifi.utils.AppStateUtils;

public class SportsDetailsFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = getClass().getName();
    private ImageView backButton;//返回按钮
    private ImageView titleImage;//标题图片
    private ImageView centerImage;//动作图片

    private TextView titleText;//标题
    private TextView contentText;//内容
    private TextView centerContentText;//肌肉内容
    private ImageView centerImageSecond;//动作图片 第二张

    /**
     * Gives transparent, white status and navigation bars with dark status-bar text, fitted to the
     * system windows.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.transparentStatusBar();
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#ffffff");
        bar.statusBarDarkFont(true, 0.2F);
        bar.init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sportsdetails, container, false);
        bindViews(root);
        initExtra();
        return root;
    }

    /**
     * Runs on every resume, so the content is written again each time the fragment returns. With
     * no arguments nothing is set and the views keep their inflated defaults.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key defaults to the first title, so a bundle without fragmentType still
            // shows that exercise.
            String title = arguments.getString("fragmentType", "直臂平板支撑");

            // Titles are matched case-insensitively. The four titles differ, so at most one block
            // runs, and an unknown title leaves the views unchanged.
            if (title.equalsIgnoreCase("直臂平板支撑")) {
                centerImageSecond.setImageResource(R.mipmap.img_zbpbjr2);
                contentText.setText("1、在地板上以俯卧撑姿势开始，双臂分开略宽于肩宽，腹部持续紧张\n\n" +
                        "2、持双臂伸直，脚趾弯曲\n\n" +
                        "3、保持肩、腰、脚踝在同一直线上");
                centerContentText.setText("主要肌肉群 : 腹直肌\n\n其他肌肉 :  竖脊肌");
                titleText.setText("直臂平板支撑");
                titleImage.setImageResource(R.mipmap.img_zbpb);
                centerImage.setImageResource(R.mipmap.img_zbpbjr);
            }
            // Uses the same centerImage and centerImageSecond as the next block; only the text and
            // the title image differ.
            if (title.equalsIgnoreCase("侧向平板支撑")) {
                centerImageSecond.setImageResource(R.mipmap.img_jfjr3);
                contentText.setText("1. 侧躺在瑜伽垫上，弯曲下方的手臂，用前臂将身体支撑起来，双腿并拢伸直，腰部挺直，使身体保持一条直线。\n\n" +
                        "2. 根据自身情况，保持这个动作一段时间，然后换另一边重复以上动作。");
                centerContentText.setText("主要肌肉群 : 腹肌\n\n其他肌肉 :  肩部");
                titleText.setText("侧向平板支撑");
                titleImage.setImageResource(R.mipmap.img_cxpb2);
                centerImage.setImageResource(R.mipmap.img_zbpbjr);
            }
            if (title.equalsIgnoreCase("卷腹运动")) {
                centerImageSecond.setImageResource(R.mipmap.img_jfjr3);
                contentText.setText("1、运动中保持下巴与颈部夹角不变\n\n" +
                        "2、踮起脚尖\n\n" +
                        "3、腹部持续紧张");
                centerContentText.setText("主要肌肉群 : 腹肌\n\n其他肌肉 :  无");
                titleText.setText("卷腹运动");
                titleImage.setImageResource(R.mipmap.img_jf);
                centerImage.setImageResource(R.mipmap.img_zbpbjr);
            }
            // The only block with its own centerImage; the other three reuse the first block's
            // image.
            if (title.equalsIgnoreCase("登山者")) {
                centerImageSecond.setImageResource(R.mipmap.img_dsjr2);
                contentText.setText("\n" +
                        "1. 身体俯撑在地面，以俯卧撑的姿势双手撑地，手臂伸直。然后一条腿向前弯曲，膝盖接近胸部。这是动作的起始位置。\n\n" +
                        "2. 保持双臂伸直撑地，快速轮换双腿的位置，做登山爬坡的动作。");
                centerContentText.setText("主要肌肉群 : 股四头肌\n\n其他肌肉 :  胸肌 、 腘绳肌 、 肩部");
                titleText.setText("登山者");
                titleImage.setImageResource(R.mipmap.img_cxpb);
                centerImage.setImageResource(R.mipmap.img_dsjr);
            }
        }
    }

    private void initExtra() {

    }

    /**
     * Must run before onResume, which writes into these fields; both clickable views go to
     * onClick.
     */
    private void bindViews(View root) {
        backButton = root.findViewById(R.id.case_top_back);
        titleImage = root.findViewById(R.id.sportsdetails_title_img);
        centerImage = root.findViewById(R.id.sportsdetails_center_img);
        centerImageSecond = root.findViewById(R.id.sportsdetails_center_img2);
        titleText = root.findViewById(R.id.sportsdetails_title);
        contentText = root.findViewById(R.id.sportsdetails_content);
        centerContentText = root.findViewById(R.id.sportsdetails_center_centent);
        View startChallengeBtn = root.findViewById(R.id.startChallengeBtn);
        backButton.setOnClickListener(this);
        startChallengeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the app is in the background are dropped, so neither navigation
        // happens.
        if (!AppStateUtils.isForeground()) {
            return;
        }
        switch (v.getId()) {
            case R.id.startChallengeBtn:
                // Opens the challenge screen on top, and this fragment's activity stays beneath
                // it.
                startActivity(new Intent(getActivity(), ToolChallengeActivity.class));
                break;
            case R.id.case_top_back:
                // Back closes the whole host activity rather than only this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
