/*
 * Bottom-sheet dialog for typing and sending one chat message. onCreateView inflates the layout
 * and wires the views. onResume asks for the soft keyboard shortly after the sheet appears. A
 * global-layout listener moves the sheet's container so it sits above the keyboard. Tapping send
 * with non-empty text passes the text to the listener and dismisses the dialog, so setListener
 * must be called before the user can send.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.utils.AppUtils;

import java.util.Objects;

public class ChatInputDialog extends BottomSheetDialogFragment {

    private EditText inputView;
    private TextView sendView;
    private LinearLayout bottomLayout;
    /**
     * Bottom of the window's visible frame from the first layout pass; 0 means it has not been
     * recorded yet.
     */
    private int initialBottom = 0;
    public OnSendListener listener;


    private void initViews(View root) {
        bottomLayout = root.findViewById(R.id.ll_bottom);
        sendView = root.findViewById(R.id.tv_send);
        inputView = root.findViewById(R.id.et_send);
        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        //监听键盘弹起时的布局变化
        adjustForKeyboard(bottomLayout);
        //添加点击事件
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows a toast and leaves the dialog open; only non-empty text reaches
                // the listener.
                if (!TextUtils.isEmpty(inputView.getText().toString())) {
                    listener.onSend(inputView.getText().toString());
                    dismiss();
                } else {
                    ToastUtils.showShort("说点什么吧～～");
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The keyboard is hidden after the dismiss call, using the host activity.
        AppUtils.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom style must be set in onCreate, before onCreateDialog builds the dialog that
        // uses it.
        setStyle(STYLE_NORMAL, R.style.bottomSheetDialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(Objects.requireNonNull(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_chat_input, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 100 ms post defers the keyboard request until after this resume pass. requireNonNull
        // throws if the fragment has no activity when the runnable fires.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showSoftKeyboard(Objects.requireNonNull(getActivity()), inputView);
            }
        }, 100);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        return super.show(transaction, tag);
    }

    /**
     * 定义点击发送回调接口
     */
    public interface OnSendListener {
        void onSend(String content);
    }

    /**
     * 设置说说回调接口
     *
     * @param listener 点击回调接口
     */
    public void setListener(OnSendListener listener) {
        this.listener = listener;
    }
    /**
     * 监听键盘状态
     * 1.记录初始状态布局的bottom值
     * 2.布局再次变化时，重新获取可见区域的bottom值
     * 3.按该bottom值减去布局高度的4/3设置父布局的位置
     */
    public void adjustForKeyboard(final View root) {
        if (null == root) {
            return;
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int currentBottom = rect.bottom;
                // The first layout pass only stores a baseline. Later passes, such as when the
                // keyboard opens and shrinks the visible frame, reposition the sheet.
                if (initialBottom == 0) {
                    //记录布局的初始状态
                    initialBottom = currentBottom;
                } else {
                    // The listener stays registered on the view tree, so it can fire after the
                    // fragment's view is gone.
                    if (getView() == null) {
                        return;
                    }
                    // The fragment view's parent is the container that is moved, so the whole
                    // sheet shifts, not just the layout.
                    final View currentParent = (View) getView().getParent();
                    if (currentParent == null) {
                        return;
                    }
                    // Example: visible bottom 1000 and root height 120 give y = 1000 − 120 − 40 =
                    // 840.
                    currentParent.setX(0);
                    //父布局的顶部 = 可见区域底部 - 布局高度 - 布局高度的1/3
                    currentParent.setY(currentBottom - root.getHeight() - (root.getHeight() / 3));
                }
            }
        });
    }
}
