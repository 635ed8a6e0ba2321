/*
 * Modal progress dialog without a title that shows a message and can optionally appear
 * immediately. The constructor stores the message and cancel flag, and onCreate reads them when
 * the dialog is first shown. updateMessage changes the text only after that.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

public class ProgressDialog2 extends BaseContentDialog {
	private TextView messageView;
	private String message = null;
	private boolean cancelable3 = false;
    public ProgressDialog2(Context context, String message, boolean cancelable, boolean show) {
        super(context,true);
        this.message=message;
        this.cancelable3=cancelable;
        // show() triggers onCreate, so the fields must be assigned before this line.
        if(show){
        	show();	
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside never closes the dialog. Back closes it only when the constructor's
        // cancelable was true.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable3);
        setContentView(R.layout.dialog_progress_layout);
        messageView = (TextView) findViewById(R.id.dialog_progress_message);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.dialog_progress_layout_progressBar);
        if(message!=null||""!=message){
        	messageView.setText(message);
        }

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

    public void updateMessage(String message) {
        // messageView is set in onCreate, so calls made before the first show do nothing.
        if (messageView == null) return;
        messageView.setText(message);
    }
}
