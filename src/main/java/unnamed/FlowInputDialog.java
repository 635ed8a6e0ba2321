/*
 * Bottom dialog that asks for a data-plan amount. Tapping the confirm view checks the typed value
 * and hands it to the registered listener as a float, while tapping the root view just dismisses.
 * setContent wires both click handlers, so it must run before any clicks arrive.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;

/**
 * 流量输入弹窗
 */
public class FlowInputDialog extends BottomDialog implements View.OnClickListener {

    private EditText flowInput;
    private OnFlowConfirmListener listener;

    public FlowInputDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:
                dismiss();
                break;
            case R.id.openSettingTv:
                Editable text = flowInput.getText();
                // Empty input shows a prompt and keeps the dialog open so the user can retry.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShort("请输入套餐流量！");
                    return;
                }
                // Text that fails to parse becomes 0 and is caught by the check below; "abc" gives
                // a toast, "1.5" calls onConfirm(1.5).
                float flow = NumberUtils.parseFloatOrZero(text.toString());
                if (flow <= 0f) {
                    ToastUtils.showShort("请输入大于0的套餐流量！");
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(flow);
                }
                // The dialog closes after valid input whether or not a listener is set.
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.dialog_flow_total, null);
    }

    @Override
    public void setContent(View result) {
        super.setContent(result);
        View openSettingTv = result.findViewById(R.id.openSettingTv);
        flowInput = result.findViewById(R.id.flowInputEt);
        View rootView = result.findViewById(R.id.rootView);
        openSettingTv.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    public void setListener(OnFlowConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Receives only values that passed the check above, so flow is always greater than 0.
     */
    public interface OnFlowConfirmListener {
        void onConfirm(float flow);
    }
}
