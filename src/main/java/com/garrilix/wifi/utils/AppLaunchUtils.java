/*
 * Starts another installed app, either through a VIEW intent that carries a URI and is aimed at
 * that package, or through the app's launcher activity. openAppByScheme first asks buildViewIntent
 * for a URI intent. buildViewIntent keeps that intent only when canHandleIntent finds an activity
 * that resolves it; otherwise openAppByScheme falls back to launchApp. launchApp confirms the
 * package through PackageManager and starts the first launcher activity the package declares.
 * isAppInstalled does the same package lookup on its own.
 */
package com.garrilix.wifi.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class AppLaunchUtils
{

    /**
     * Does nothing for a null context, an empty name or a package that is not installed.
     * Exceptions from startActivity are not caught here; they are only absorbed when launchApp is
     * reached through openAppByScheme.
     */
    public static void launchApp(Context ctx, String packageName)
    {
        if (ctx == null || TextUtils.isEmpty(packageName))
        {
            return;
        }

        // NameNotFoundException leaves pi null, and the null check below then ends the call for
        // packages that are not installed.
        PackageInfo pi = null;
        try
        {
            pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        if (pi == null)
        {
            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        // The MAIN/LAUNCHER query is limited to the package, so it yields only that app's launcher
        // entries; when the app declares several, the first one returned is used.
        List<ResolveInfo> apps = ctx.getPackageManager().queryIntentActivities(resolveIntent, 0);

        // 没有启动入口的应用不做处理
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null)
        {
            String launchPackage = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName cn = new ComponentName(launchPackage, className);

            intent.setComponent(cn);
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity,
            // such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /**
     * Any exception from the lookup counts as not installed, NameNotFoundException included.
     */
    public static boolean isAppInstalled(Context context, String packageName)
    {
        if (context == null || TextUtils.isEmpty(packageName))
        {
            return false;
        }

        try
        {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return pkgInfo != null;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * 构建指向 dataUrl 的 VIEW intent，无可处理的应用时返回 null
     */
    private static Intent buildViewIntent(Context context, String packageName, String dataUrl)
    {
        if (context == null || TextUtils.isEmpty(packageName) || dataUrl == null)
        {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(packageName))
        {
            intent.setPackage(packageName);
        }

        // A null dataUrl returns null above, so openAppByScheme falls back to launchApp.
        Uri data = Uri.parse(dataUrl);
        intent.setData(data);
        // The intent is returned only when at least one activity resolves it, so the caller never
        // starts a URI intent that nothing can receive.
        if (canHandleIntent(context, intent))
        {
            return intent;
        }

        return null;
    }

    private static boolean canHandleIntent(Context context, Intent intent)
    {
        if (context == null || intent == null)
        {
            return false;
        }

        PackageManager mPackageManager = context.getPackageManager();
        // A non-empty result means some activity in the target package matches both the VIEW
        // action and the URI.
        List<ResolveInfo> localList = mPackageManager.queryIntentActivities(intent, 1);
        if ((localList != null) && (localList.size() > 0))
        {
            return true;
        }

        return false;
    }

    /**
     * 通过packagename 或 scheme启动apk
     */
    public static void openAppByScheme(Context context, String packagename, String dataUrl)
    {
        if (context == null || TextUtils.isEmpty(packagename))
        {
            return;
        }

        // This catch also covers startActivity and launchApp, so a failed launch is only printed
        // and the caller sees no error.
        try
        {
            Intent intent = buildViewIntent(context, packagename, dataUrl);
            if (intent != null)
            {
                context.startActivity(intent);
            }
            else
            {
                launchApp(context, packagename);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
