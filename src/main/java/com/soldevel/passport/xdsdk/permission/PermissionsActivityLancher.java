/*
 * Runs as a blank, transparent activity that obtains the external storage write permission and
 * reports RESULT_OK or RESULT_CANCELED to the activity that started it before finishing. onCreate
 * finishes at once when the permission is already held. Otherwise onResume picks the next step,
 * based on a "setting" preference that records whether this screen has been opened before and on
 * the platform's rationale flag: request the permission, show a custom alert, or show a dialog
 * that leads to the app's settings page. onRequestPermissionsResult then finishes with OK on a
 * grant. On a denial it clears isRequireCheck and offers either a retry dialog or the settings
 * dialog.
 */
package com.soldevel.passport.xdsdk.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class PermissionsActivityLancher extends Activity {

    private static final String TAG = "PermissionsActivity";
    /**
     * Sends onResume to the custom alert instead of the rationale-based choice; onCreate resets it
     * to false for each new instance.
     */
    private boolean onlyShowOne = false;

    private PermissionsChecker permissionsChecker; // 权限检测器
    /**
     * onRequestPermissionsResult only treats a result as a grant when it carries this same code.
     */
    private final int PERMISSION_REQUESR_CODE = 0; // 权限请求码

    /**
     * Cleared after a denied result, so the onResume that follows the closing system dialog does
     * not ask again while a follow-up dialog is showing.
     */
    private boolean isRequireCheck = true; // 是否需要系统权限检测

    @Override
    protected void onCreate( @Nullable
    Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Ends in a crash rather than a result when the activity is started without an intent.
        if (intent == null) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }

        onlyShowOne = false;
        // An empty full-screen transparent view keeps the screen see-through behind the dialogs
        // shown later.
        View contentView = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        setContentView(contentView);

        permissionsChecker = new PermissionsChecker(this);
        // When the permission is missing, nothing else happens here; onResume, which runs next in
        // the lifecycle, drives the request.
        checkPermission();

    }

    private void saveOpenStatus() {
        // Uses a synchronous commit, so the flag is on disk before onResume continues.
        SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("isOpened", "true");
        editor.commit();
    }

    private boolean isOpened() {
        SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
        // A missing key reads as "", so the first launch returns false.
        final String isOpened = settings.getString("isOpened", "");
        return TextUtils.equals(isOpened, "true");
    }

    private String getPermission() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    /**
     * Finishes with RESULT_OK when nothing is lacking.
     */
    private void checkPermission() {
        if (!permissionsChecker.lacksPermissions(getPermission())) {
            allPermissionsGranted();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "PermissionsActivityLancher--onResume");
        // The flag is read before saveOpenStatus writes it, so the first onResume ever sees false
        // and later ones see true.
        boolean isOpened = isOpened();
        if (isRequireCheck) {
            if (onlyShowOne) {
                showCustomPermissionAlert();
            } else {
                boolean onlyShowSetting = false;
                // The platform returns false both before the first request and after the user
                // chose not to be asked again, so onlyShowSetting alone cannot tell the two apart.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, getPermission())) {
                    onlyShowSetting = true;
                    Log.d("myLog", "跳转设置页面");
                }
                // The stored flag separates the two cases: a first launch still goes to the system
                // request, and a later launch with no rationale goes to the settings dialog.
                // Example: second launch, earlier denial with "don't ask again" gives
                // onlyShowSetting true and isOpened true, so the settings dialog is shown.
                if (onlyShowSetting && isOpened) {
                    showMissingPermissionDialog();
                } else {
                    showPermissionAlert();

                }
            }
        }
        if (!isOpened) {
            saveOpenStatus();
        }
    }

    private void showPermissionAlert() {
        Log.d(TAG, "showPermissionAlert");
        // eventPermission below still runs after this check and repeats it.
        if (!permissionsChecker.lacksPermissions(getPermission())) {
            allPermissionsGranted();
        }
        eventPermission();
    }

    private void showCustomPermissionAlert() {
        Log.d(TAG, "showCustomPermissionAlert");
        final String permission = getPermission();
        if (!permissionsChecker.lacksPermissions(permission)) {
            allPermissionsGranted();
        }
        // The dialog is shown before its window is sized and given its content.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        // Example: a 1080 x 1920 display gives a dialog 1344 pixels high and 972 wide.
        param.height = (int)(display.getHeight() * 0.7);
        param.width = (int)(display.getWidth() * 0.9);
        window.setAttributes(param);
        // The tips text comes from the checker's permission list, and the OK button starts the
        // same system request that eventPermission makes.
        window.setContentView(new PermissionsAlertView(this, PermissionsTipsTextManager
                .getInstance(this).getAppInitFriendlyTips(
                        permissionsChecker.GetPermissionsList()),
                new PermissionsAlertView.OkButtonClickListener() {
                    @Override
                    public void onClick() {
                        requestPermission(new String[] {
                            permission
                        });
                    }
                }));
    }

    private void eventPermission() {
        Log.d(TAG, "eventPermission");
        // Once a denial has cleared the flag, this path finishes without setting a result, so the
        // caller receives the activity's default RESULT_CANCELED.
        if (isRequireCheck) {
            Log.d(TAG, "isRequireCheck == true");
            String permission = getPermission();
            if (permissionsChecker.lacksPermissions(permission)) {
                requestPermission(new String[] {
                    permission
                }); // 请求权限
            } else {
                allPermissionsGranted(); // 全部权限都已获取
            }
        } else {
            Log.d(TAG, "isRequireCheck == false");
            finishGoMain();
        }
    }

    /**
     * 全部权限均已获取
     */
    private void allPermissionsGranted() {
        Log.d(TAG, "allPermissionsGranted");
        // The result has to be set before finish so that the caller receives it.
        setResult(RESULT_OK);
        finishGoMain();
    }

    public void finishGoMain() {
        finish();
    }

    private void setPermissionsDeny() {
        setResult(RESULT_CANCELED);
    }

    private void requestPermission(String[] permissions) {
        Log.d(TAG, "requestPermission" + permissions.toString());
        // The outcome arrives in onRequestPermissionsResult under this request code.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUESR_CODE);
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull
    String[] permissions, @NonNull
    int[] grantResults) {
        // Both the request code and every grant result must match. An empty grantResults, from an
        // interrupted request, fails the check.
        if (requestCode == PERMISSION_REQUESR_CODE && hasAllPermissionsGranted(grantResults)) {
            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted");
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            Log.d(TAG, "onRequestPermissionsResult: showMissingPermissionDialog");
            // A grant sets the flag back to true, and a denial clears it, so onResume stays quiet
            // while the follow-up dialog decides what happens.
            isRequireCheck = false;
            boolean showMissDialog = true;
            // One permission without a rationale, as after "don't ask again", is enough to switch
            // to the settings dialog.
            for (String per : permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                    showMissDialog = false;
                }
            }
            if (showMissDialog) {
                // An interrupted request returns no permissions: ask again for the screen's one.
                showRepeatTipsDialog(new String[] {
                    getPermission()
                });
            } else {
                showMissingPermissionDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs; the settings page is opened with startActivity, so no result is routed here.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "权限结果来了1");
    }

    /**
     * 含有全部的权限
     */
    private boolean hasAllPermissionsGranted(@NonNull
    int[] grantResults) {
        // Any value other than PERMISSION_DENIED counts as granted; an empty array returns false.
        for (int grantResult : grantResults) {
            // Example: {PERMISSION_GRANTED, PERMISSION_DENIED} returns false on the second entry.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * 显示提示的dialog
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(
                PermissionsTipsTextManager.getInstance(this).getOpenPermissionTips());
        // 拒绝, 退出应用
        builder.setNegativeButton(
                PermissionsTipsTextManager.getInstance(this).getCancleText(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermissionsDeny();
                        Log.d(TAG, "setResult() : 拒绝！设置页面");
                        // Finishes with RESULT_CANCELED, which setPermissionsDeny has just set.
                        PermissionsActivityLancher.this.finish();
                    }
                });
        builder.setPositiveButton(
                PermissionsTipsTextManager.getInstance(this).getSettingText(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity finishes without setting a result, so the caller gets the
                        // default canceled result even if the user grants the permission in
                        // settings.
                        startAppSetting();
                        PermissionsActivityLancher.this.finish();
                    }
                });
        // With cancel turned off, only the two buttons close the dialog, and each of them decides
        // the outcome.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 显示提示的dialog
     */
    private void showRepeatTipsDialog(final String[] permissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(
                PermissionsTipsTextManager.getInstance(this).getNoPermissionsAlertText());
        // 拒绝, 退出应用
        builder.setNegativeButton(
                PermissionsTipsTextManager.getInstance(this).getCancleText(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermissionsDeny();
                        Log.d(TAG, "setResult() : 拒绝！");
                        PermissionsActivityLancher.this.finish();
                    }
                });
        builder.setPositiveButton(
                PermissionsTipsTextManager.getInstance(this).getPermissionsText(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks again with the same request code, so the answer goes back through
                        // onRequestPermissionsResult and can reopen this dialog or the settings
                        // dialog.
                        requestPermission(permissions);
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens the details page of this app's own package.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }
}
