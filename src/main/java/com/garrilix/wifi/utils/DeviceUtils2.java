/*
 * Collects device and app details for callers: public IP, OS release, model, brand, SIM operator,
 * this app's version name and code, and the real screen size in pixels. The version getters share
 * getPackageInfo2, which looks up this app's own package and yields null on failure. The SIM path
 * chains getTelephonyManager and getSimOperator, and each step returns null instead of throwing.
 * getPublicIp makes a blocking HTTP request and caches any non-empty IP it finds in Hawk under
 * KEY_IP_ADDRESS.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.orhanobut.hawk.Hawk;

public class DeviceUtils2
{

    /**
     * Runs the request on the calling thread; on the main thread Android refuses network access,
     * and the generic catch below would swallow that. It returns "" if the connection fails before
     * reading or the response is not 200. Once the body has been read, resultString holds null
     * from the read loop, so it stays null if cutting out the braces or parsing fails; otherwise
     * it returns the "cip" value.
     */
    public static String getPublicIp()
    {
        String resultString = "";
        HttpURLConnection httpConnection = null;
        InputStream inputStream = null;

        try
        {
            URL infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
            URLConnection connection = infoUrl.openConnection();
            httpConnection = (HttpURLConnection) connection;
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                inputStream = httpConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                StringBuilder strBuilder = new StringBuilder();
                // The loop ends with resultString null, and after that it only gets a value from
                // optString.
                while ((resultString = bufferedReader.readLine()) != null)
                {
                    strBuilder.append(resultString + "\n");
                }

                inputStream.close();
                // Keeps the text from the first '{' through the first '}'. For a body like 'var r
                // = {"cip":"…"};' that leaves just the object literal; a body without braces makes
                // substring throw, and the catch below handles it.
                String jsonString = strBuilder.substring(strBuilder.indexOf("{"), strBuilder.indexOf("}") + 1);

                if(jsonString!=null)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // optString returns "" for a missing key, and nothing is cached in that
                        // case.
                        resultString = jsonObject.optString("cip");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                if(!TextUtils.isEmpty(resultString)){
                    Hawk.put("KEY_IP_ADDRESS", resultString);
                }
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on every path, so the stream and connection are released even after an
            // exception.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (httpConnection != null)
            {
                httpConnection.disconnect();
            }
        }


        return resultString;
    }

    public static String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion()
    {
        return getOsVersion();
    }

    /**
     * What a settings row puts after its notice: this app's version name, as SettingActivity
     * does with getAppVersionName.
     */
    public static String getNoticeSuffix(Context ctx)
    {
        return getAppVersionName(ctx);
    }

    /**
     * Returns "" when this app's package info can't be read.
     */
    public static String getAppVersionName(Context ctx)
    {
        String appVersionName = "";

        PackageInfo packageInfo = getPackageInfo2(ctx);
        if (packageInfo != null)
        {
            appVersionName = packageInfo.versionName;
        }

        return appVersionName;
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static String getDeviceBrand()
    {
        return Build.BRAND;
    }

    public static TelephonyManager getTelephonyManager(Context ctx)
    {
        TelephonyManager tm = null;
        try
        {
            tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return tm;
    }

    /**
     * Returns the SIM operator code (MCC+MNC digits) that TelephonyManager reports, or null when
     * there is no manager or the call throws.
     */
    public static String getSimOperator(TelephonyManager tm)
    {
        String simOper = null;
        if (tm == null)
        {
            return simOper;
        }
        try
        {
            simOper = tm.getSimOperator();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return simOper;
    }

    /**
     * Chains the two helpers, so a missing telephony service gives null rather than an exception.
     */
    public static String getSimOperatorName(Context ctx)
    {
        return getSimOperator(getTelephonyManager(ctx));
    }

    /**
     * Returns 0 when this app's package info can't be read.
     */
    public static int getAppVersionCode(Context ctx)
    {
        int vc = 0;
        PackageInfo pi = getPackageInfo2(ctx);
        if(pi!=null)
        {
            vc = pi.versionCode;
        }
        return vc;
    }

    /**
     * Looks up this app's own package; NameNotFoundException yields null, and both version getters
     * check for it.
     */
    public static PackageInfo getPackageInfo2(Context ctx)
    {
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return packageInfo;
    }

    /**
     * Returns 0x0 when no WindowManager is available.
     */
    public static Size getScreenSize(Context ctx)
    {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        if (wm == null)
        {
            return new Size(0, 0);
        }
        else
        {
            int width = 0;
            int height = 0;
            // From API 17, getRealMetrics reports the full display including system bars; older
            // devices fall back to getMetrics, which leaves out areas such as the navigation bar.
            if (Build.VERSION.SDK_INT >= 17)
            {
                wm.getDefaultDisplay().getRealMetrics(dm);
                width = dm.widthPixels;
                height = dm.heightPixels;
            }
            else
            {
                wm.getDefaultDisplay().getMetrics(dm);
                width = dm.widthPixels;
                height = dm.heightPixels;
            }

            return new Size(width, height);
        }
    }
}
