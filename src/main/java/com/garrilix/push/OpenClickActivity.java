/*
 * Handles a tap on a push notification. It parses the notification payload as JSON, starts
 * WelcomeActivity with any incoming extras plus an optional JumpPage, reports the open to JPush
 * and finishes. The payload text comes from the intent's data URI when that is non-empty, and
 * otherwise from the JMessageExtra extra. A bare TextView is the content view. If the payload is
 * missing or not JSON, the method returns early or logs, and the activity stays open showing
 * nothing.
 */
package com.garrilix.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garrilix.wifi.main.activity.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends Activity {

	private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageView = new TextView(this);
		setContentView(messageView);

		handleNotificationIntent();
	}

	private void handleNotificationIntent() {
		Log.d("JLOpenClickActivity", "用户点击打开了通知");
		String msgContent = null;
		// A non-empty data URI takes priority and the extras are then not consulted, even if the
		// URI text fails to parse as JSON.
		Uri uri = getIntent().getData();
		if (uri != null) {
			msgContent = uri.toString();
		}
		if (TextUtils.isEmpty(msgContent) && getIntent().getExtras() != null) {
			msgContent = getIntent().getExtras().getString("JMessageExtra");
		}

		Log.w("JLOpenClickActivity", "msg content is " + msgContent);
		if (TextUtils.isEmpty(msgContent)) {
			return;
		}

		try {
			JSONObject jPushExtra = new JSONObject(msgContent);
			String msgId = jPushExtra.optString("msg_id");
			// Narrowed to byte for reportNotificationOpened. A missing rom_type gives 0, which
			// getPlatformName maps to the default name.
			byte rom = (byte) jPushExtra.optInt("rom_type");
			String title = jPushExtra.optString("n_title");
			String content = jPushExtra.optString("n_content");
			String extras = jPushExtra.optString("n_extras");

			// This summary is used only as the TextView text, which is shown just before finish().
			StringBuilder sb = new StringBuilder();
			sb.append("msgId:").append(String.valueOf(msgId)).append("\n");
			sb.append("title:").append(String.valueOf(title)).append("\n");
			sb.append("content:").append(String.valueOf(content)).append("\n");
			sb.append("extras:").append(String.valueOf(extras)).append("\n");
			sb.append("platform:").append(getPlatformName(rom));

			// If n_extras is missing or not a JSON object, JumpPage stays empty and WelcomeActivity
			// is still started.
			String jpText = "";
			try {
				JSONObject extrasObj = new JSONObject(extras);
				if (!extrasObj.isNull("JumpPage")) {
					jpText = extrasObj.optString("JumpPage");
				}
			} catch (JSONException e) {
				Log.w("JLOpenClickActivity", "extras not JSON");
			}
			Log.d("JLOpenClickActivity", "jpText " + jpText);
			Intent intent = new Intent(this, WelcomeActivity.class);
			// All incoming extras are forwarded, and JumpPage is added only when non-empty, also
			// when the payload came in the data URI with no extras.
			if (getIntent() != null && getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				if (!TextUtils.isEmpty(jpText)) {
					bundle.putString("JumpPage", jpText);
				}
				intent.putExtras(bundle);
			} else if (!TextUtils.isEmpty(jpText)) {
				intent.putExtra("JumpPage", jpText);
			}
			// With CLEAR_TOP, an existing WelcomeActivity in the task has the activities above it
			// removed rather than getting a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			messageView.setText(sb.toString());
			startActivity(intent);
			// Reports using the msgId and rom code from the payload. A missing msg_id is sent as
			// an empty string, because optString defaults to that.
			JPushInterface.reportNotificationOpened(OpenClickActivity.this, msgId, rom);
			finish();
		} catch (JSONException e) {
			Log.w("JLOpenClickActivity", "parse notification error");
		}
	}

	/**
	 * Codes 0 to 5 and 8 have names. Any other code, such as 6, 7 or a negative value, keeps the
	 * initial default, the same result as 0.
	 */
	private String getPlatformName(byte rom) {
		String name = "jpush";
		switch (rom) {
			case 0:
				name = "jpush";
				break;
			case 1:
				name = "xiaomi";
				break;
			case 2:
				name = "huawei";
				break;
			case 3:
				name = "meizu";
				break;
			case 4:
				name = "oppo";
				break;
			case 5:
				name = "vivo";
				break;
			case 8:
				name = "fcm";
				break;
		}
		return name;
	}
}
