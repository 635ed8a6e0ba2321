/*
 * Dialog showing a red packet's sender avatar and name, with an animated button that requests a
 * video reward for that packet and then closes, plus a close icon. Callers pass the packet to
 * show, which stores it before calling super.show so it is in place for initViews; with no packet
 * the views stay blank and the button only dismisses.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HongBaoBean;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Objects;

public class SportRedDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    TextView nameView;
    RoundedImageView avatarView;
    ImageView closeButton;
    HongBaoBean redPacket;


    /**
     * Sends reward type 19000 keyed by the packet's id; skipped when no packet was given.
     */
    private void requestReward() {
        if (redPacket == null) {
            return;
        }
        RewardVideoParam param = new RewardVideoParam();
        param.setType(19000);
        param.setTaskId(redPacket.getHongbao_id());
        requestVideoReward(param);
    }


    private void dismissDialog() {
        super.hide(true);
    }

    /**
     * The arguments bundle is empty; the packet arrives through show instead.
     */
    public static SportRedDialogFragment newInstance() {
        SportRedDialogFragment fragment = new SportRedDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The reward request is made before hiding, so it goes out even though the dialog then
            // closes.
            case R.id.btnIv:
                requestReward();
                dismissDialog();
                break;
            case R.id.iv_close:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void show(FragmentManager fragmentManager, String tag, HongBaoBean redPacket) {
        this.redPacket = redPacket;
        super.show(fragmentManager, tag);
    }

    @Override
    protected void initViews(View view) {
        tag = "SportRedDialogFragment";
        ImageView btnIv = (ImageView) view.findViewById(R.id.btnIv);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        avatarView = (RoundedImageView) view.findViewById(R.id.user_avatar);
        if (redPacket != null) {
            // requireNonNull throws if the fragment has no activity when the views are built.
            Glide.with(Objects.requireNonNull(getActivity())).load(redPacket.getTouxiang()).into(avatarView);
            nameView.setText(redPacket.getName());
        }

        btnIv.setOnClickListener(this);
        btnIv.setVisibility(View.VISIBLE);
        // The button is forced visible and given the entry animation from resources.
        btnIv.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_double_btn_anim));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sport_red;
    }
}
