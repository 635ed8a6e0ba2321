/*
 * Configures the Umeng one-key phone authorization page as a dialog sized from the screen.
 * configureAuthPage first resolves the user-agreement and privacy URLs from AppConfigLoader, with
 * fixed fallbacks. It then clears earlier custom registrations and registers a custom layout whose
 * back button quits the login page. Last, it sets a UI config whose vertical offsets all come from
 * the dialog height. helper, screenWidth, screenHeight and setOrientation are inherited from
 * TokenLoginFactory.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.R;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class OneKeyLoginPageConfig extends TokenLoginFactory {
    private String privacyUrl;
    private String protocolUrl;
    public OneKeyLoginPageConfig(Activity mActivity, UMVerifyHelper umVerifyHelper) {
        super(mActivity, umVerifyHelper);
    }

    @Override
    public void configureAuthPage() {
        privacyUrl = AppConfigLoader.config.getPrivacyUrl();
        // TextUtils.isEmpty treats null and "" alike, so either one selects the fixed fallback
        // address.
        if (TextUtils.isEmpty(privacyUrl)){
            privacyUrl = "https://app.example/yinsi/index.html";
        }
        protocolUrl = AppConfigLoader.config.getProtocolUrl();
        if (TextUtils.isEmpty(protocolUrl)){
            protocolUrl = "https://app.example/sdyonghu/index.html";
        }
        // Clears custom XML and view registrations left by any earlier configuration before new
        // ones are added.
        helper.removeAuthRegisterXmlConfig();
        helper.removeAuthRegisterViewConfig();

        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // On API level 26 (Android O) only, the page follows the orientation of the activity
        // behind it instead of sensor portrait. The same value is later passed to the UI config.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        setOrientation(screenOrientation);
        // Example: on a 1080x1920 screen the dialog is 864 wide and 1152 tall, and unitHeight is
        // (1152 - 50) / 10 = 110, since integer division drops the 0.2.
        int authPageWidth = (int) (screenWidth * 0.8f);
        int authPageHeight = (int) (screenHeight * 0.6f);
        int unitHeight = (authPageHeight - 50) / 10;

        helper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder().setLayout(R.layout.dialog_phone_verify, new UMAbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {
                findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.quitLoginPage();
                    }
                });
            }
        }).build());
        // With unitHeight 110 the number sits at 245, the slogan at 365 and the login button at
        // 475, with a height of 132. The switch-account text sits at 685 and the dialog height is
        // 1142. setPrivacyState(false) starts the agreement checkbox unchecked.
        helper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《用户协议》", protocolUrl)
                .setAppPrivacyTwo("《隐私政策》", privacyUrl)
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#12CBB7"))
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setCheckBoxHeight(20).setCheckBoxWidth(20)
                .setNavHidden(true)
                .setNavReturnHidden(true)
                .setDialogBottom(false)
                .setNumFieldOffsetY(25 + unitHeight * 2)
                .setNumberSize(26)
                .setNavTextColor(Color.parseColor("#333333"))
                .setSloganOffsetY(35 + unitHeight * 3)
                .setSloganTextSize(12)
                .setSloganTextColor(Color.parseColor("#999999"))
                .setLogBtnOffsetY(35 + unitHeight * 4)
                .setLogBtnWidth(authPageWidth - 30)
                .setLogBtnMarginLeftAndRight(48)
                .setLogBtnHeight((int) (unitHeight * 1.2))
                .setLogBtnTextSize(16)
                .setLogBtnText("一键认证")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setSwitchOffsetY(25 + unitHeight * 6)
                .setSwitchAccTextSize(14)
                .setSwitchAccTextColor(Color.parseColor("#12CBB7"))
                .setSwitchAccText("其他手机号登录")
                .setPageBackgroundPath("xfc_btn_open")
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《").setVendorPrivacySuffix("》")
                .setWebNavColor(Color.parseColor("#12CBB7"))
                .setDialogWidth(authPageWidth)
                .setDialogHeight(authPageHeight - 10)
                .setScreenOrientation(screenOrientation)
                .create());
    }
}
