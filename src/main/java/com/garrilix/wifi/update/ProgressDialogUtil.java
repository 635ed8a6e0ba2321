/*
 * Keeps one static ProgressDialog that every caller shares. showWithOptions reuses it for the same
 * owner activity, replaces it when another activity asks, and does nothing for a null or finishing
 * activity. dismiss cancels it if it is showing, and dismissIfOwned does so only for the owning
 * activity.
 */
package com.garrilix.wifi.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ProgressDialogUtil {

    /**
     * Holds the owner activity through the dialog until a dismiss clears it.
     */
    private static ProgressDialog progressDialog;

    public static void show(Activity activity){
        showWithOptions(activity, "加载中", false, null);
    }

    public static void showWithOptions(Activity activity,String msg,boolean cancelable,DialogInterface.OnCancelListener listener){
        if(activity == null || activity.isFinishing()){
            return;
        }
        if(progressDialog == null){
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.setOwnerActivity(activity);
            progressDialog.setOnCancelListener(listener);
            progressDialog.setCancelable(cancelable);
        }else{
            // For the same owner only the message, cancelability and listener change, so the
            // visible dialog is reused.
            if(activity.equals(progressDialog.getOwnerActivity())){
                progressDialog.setMessage(msg);
                progressDialog.setCancelable(cancelable);
                progressDialog.setOnCancelListener(listener);
            }else{
                // dismiss acts only on a showing dialog; a hidden one is simply replaced here.
                dismiss();
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(msg);
                progressDialog.setCancelable(cancelable);
                progressDialog.setOwnerActivity(activity);
                progressDialog.setOnCancelListener(listener);
            }
        }
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    public static void dismiss(){
        if(progressDialog !=null && progressDialog.isShowing()){
            // cancel, unlike a plain dismiss, also fires the OnCancelListener.
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public static void dismissIfOwned(Activity activity){
        // The owner is compared by identity, so only the exact activity instance that showed the
        // dialog can close it.
        if(progressDialog !=null && progressDialog.isShowing() && progressDialog.getOwnerActivity() == activity ){
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
