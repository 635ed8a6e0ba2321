/*
 * Shows a non-cancelable update prompt with a version title, a description, an update button, a
 * close button and a hidden progress bar. All views are set up in the constructor, so
 * getProgressBar can be used right after creation. Clicks are passed to a Listener, and hideClose
 * removes the close button.
 */
package com.garrilix.wifi.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    public interface Listener{
        /**
         * 关闭
         */
        void onClose();
        /**
         * 立即升级
         */
        void onUpdate();
    }
    private Context context;
    private String version;
    private String descriptionText;
    private Listener listener;
    private boolean hideClose;

    private TextView descriptionView;
    private TextView titleView;
    private TextView updateButton;
    private ImageView closeButton;
    private ProgressBar progressBar;

    /**
     * hideClose decides whether the close button is shown.
     */
    public UpdateDialog(Context context, String version, String description,boolean hideClose) {
        super(context, R.style.theme_dialog_common);
        init(context,version,description,hideClose);
    }

    private void init(Context context,String version, String description,boolean hideClose){
        this.context = context;
        this.version = version;
        this.descriptionText = description;
        this.hideClose = hideClose;
        // Android throws if a window feature is requested after setContentView, so this must come
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_app_update);
        // Back and outside taps cannot close the dialog; only the buttons can.
        setCancelable(false);
        bindViews();
    }

    private void bindViews(){
        // With a null context, no views are bound and getProgressBar returns null.
        if(context == null){
            return;
        }
        titleView = findViewById(R.id.dialog_title);
        descriptionView = findViewById(R.id.dialog_description);
        descriptionView.setText(descriptionText);
        // The version fills the update_version format string.
        titleView.setText(context.getString(R.string.update_version,version));

        updateButton = findViewById(R.id.dialog_update);
        closeButton = findViewById(R.id.dialog_close);
        progressBar = findViewById(R.id.dialog_progress);
        if(hideClose){
            closeButton.setVisibility(View.GONE);
        }else{
            closeButton.setVisibility(View.VISIBLE);
        }
        updateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The listener runs first, then the button is hidden so a second tap cannot start
            // another download; the dialog stays open to show progress.
            case R.id.dialog_update:
                if(listener != null){
                    listener.onUpdate();
                }
                updateButton.setVisibility(View.INVISIBLE);
                break;
            // onClose runs before dismiss, so the listener sees the dialog while it is still open.
            case R.id.dialog_close:
                if(listener !=null){
                    listener.onClose();
                }
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void show() {
        super.show();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
