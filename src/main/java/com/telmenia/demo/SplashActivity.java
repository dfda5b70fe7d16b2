/*
 * Opens AppActivity only after a privacy agreement, a one-time request for launch permissions and
 * a short timed delay. On the first launch a dialog that cannot be cancelled shows the agreement
 * text, in which the two bracketed titles link to URLs from the SDK config. Agreeing stores
 * userAgreementResult and continues; disagreeing kills the process. initPermissions asks for
 * launch permissions only on API 23 and up and only until permissionsRequested is stored, then
 * reaches initOaid either directly or through onRequestPermissionsResult. initOaid sets a fallback
 * timer against the OAID callback, and enterGameActivity starts AppActivity at most once, using
 * enterTimer under the activity's lock as the guard.
 */
package com.telmenia.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmenia.authorize.Authorize;
import com.telmenia.util.PermissionUtils;
import com.telmenia.util.UUID;
import com.telmenia.util.Util;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashActivity extends Activity {

    private static final String TAG = "##SplashActivity";

    private static final String SHARE_PREFERENCES = "GameSharedPreferences";

    /**
     * Static reference to the latest splash instance. enterGameActivity uses it to start
     * AppActivity and then finish the splash.
     */
    private static Activity context;
    private SharedPreferences sp;

	private Dialog dialog;
	/**
	 * Holds the spanned text that checkAutoLink built most recently.
	 */
	private SpannableStringBuilder ssb;

    /**
     * onActivityResult 中用于重新检查权限的请求码
    **/
    private int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * The OAID callback and enterGameActivity both read and clear this field while holding the
     * activity's monitor. A null value means entry has already happened.
     */
    private Timer enterTimer = null;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        // Must be called before setContentView, otherwise the platform rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_splash);

        sp = getSharedPreferences(SHARE_PREFERENCES, Context.MODE_PRIVATE);
        // The default is false, so a fresh install, or one with cleared data, shows the privacy
        // dialog.
        final boolean isPassUserAgreement = sp.getBoolean("userAgreementResult", false);
        if (isPassUserAgreement) {
            initPermissions();
        } else {
            showPrivacy();
        }
	}

	private void initPermissions() {
        // Only enterGameActivity sets permissionsRequested. Permissions are therefore requested
        // only on launches before the first successful entry. Below API 23, after that entry, or
        // when the list is empty, the flow goes straight to initOaid.
        boolean isPermissionRequested = sp.getBoolean("permissionsRequested", false);
        boolean needRequestPermission = !isPermissionRequested;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && needRequestPermission) {
            List<String> launchPermissionList = Authorize.getInstance().getLaunchPermissionList(this);
            if (launchPermissionList.size() > 0) {
                /* 申请启动所需的权限 */
                showPermissionView(launchPermissionList);
                // onRequestPermissionsResult handles the launch request code and continues to
                // initOaid. The flow waits for that callback only when this returns true; otherwise
                // it falls through to initOaid below.
                boolean res = PermissionUtils.requestPermissions(this, launchPermissionList, PermissionUtils.REQUEST_LAUNCH_PERMISSIONS_CODE);
                if (res) {
                    return;
                }
            }
        }
        initOaid();
	}

    private void initOaid() {
        // Fallback entry: if no OAID callback arrives, AppActivity opens 1500 ms after this point.
        enterTimer = new Timer();
        enterTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                enterGameActivity();
            }
        }, 1500);

        // Example: a callback at 400 ms cancels the 1500 ms timer and entry happens at 1400 ms. If
        // the fallback already entered at 1500 ms, a callback at 1800 ms finds enterTimer null and
        // returns.
        UUID.initMiitSdk(this, new UUID.OaidRspListener() {
            @Override
            public void onComplete(int code) {
                Log.e("SplashActivity", "oaid init, code = " + code);
                // enterTimer is non-null only while entry is still pending. In that case the
                // pending entry is cancelled and entry is delayed 1000 ms from the callback, on a
                // timer kept as enterTimer. After entry, a late callback does nothing.
                synchronized (SplashActivity.this) {
                    if (enterTimer != null) {
                        enterTimer.cancel();
                        enterTimer = new Timer();
                        enterTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                enterGameActivity();
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    private void enterGameActivity() {
        // Runs on a Timer thread. Only the first of the fallback and the OAID entry gets past
        // here: clearing enterTimer keeps the other, and a late OAID callback, from entering again.
        synchronized (this) {
            if (enterTimer == null) {
                return;
            }
            enterTimer.cancel();
            enterTimer = null;
        }
        // This local shadows the sp field with a new lookup of the same preferences file. Storing
        // the flag makes initPermissions skip the request on later launches.
        SharedPreferences sp = getSharedPreferences(SHARE_PREFERENCES, Context.MODE_PRIVATE);
        if (!sp.getBoolean("permissionsRequested", false)) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("permissionsRequested", true);
            edit.apply();
        }
        // context is this activity, so finish closes the splash after AppActivity has been
        // started.
        Intent intent = new Intent(context, AppActivity.class);
        startActivity(intent);
        context.finish();
    }

    /**
     * Dismisses the dialog and then stores the agreement, so later launches skip showPrivacy and
     * go straight to initPermissions.
     */
    public void onClickAgree(View view) {
		dialog.dismiss();
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("userAgreementResult", true);
        edit.apply();
        initPermissions();
    }

	public void onClickDisagree(View view) {
	    // 用户不同意隐私授权时关闭弹窗并结束应用程序
		dialog.dismiss();
		// Ends the whole app process at once; the activities do not go through a normal finish.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

    private void showPrivacy() {

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show, null);
        final TextView tvContent = dialogView.findViewById(R.id.tv_content);
        // The text from the layout is rewrapped with clickable spans. LinkMovementMethod is what
        // lets those spans receive taps.
        tvContent.setText(checkAutoLink(tvContent.getText().toString()));
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        dialog.setCancelable(false); // 屏蔽返回键，避免弹窗取消

        // 设置宽高以及背景
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Example: on a 1080×1920 display the dialog is 972 wide and 614 high, because 61440/100
        // drops the fraction in integer division.
        params.width = 90 * dm.widthPixels / 100;
        params.height = 32 * dm.heightPixels / 100;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * 检查内容并添加超链接
     */
    private CharSequence checkAutoLink(String input) {
        // 从 sdk 配置里读取隐私协议以及用户协议的url
        final String privacyUrl = Util.getSDKConfigForKey(this, "privacyUrl");
        final String serviceUrl = Util.getSDKConfigForKey(this, "serviceUrl");
        ssb = new SpannableStringBuilder(input);
        // Every occurrence of each title gets a link. The matcher reads ssb itself, and setSpan
        // never changes the text, so the matcher's offsets stay valid while spans are added.
        Pattern pattern = Pattern.compile("《用户协议》");
        Matcher matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            setClickableSpan(ssb, matcher, serviceUrl);
        }
        pattern = Pattern.compile("《隐私政策》");
        matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            setClickableSpan(ssb, matcher, privacyUrl);
        }
        return ssb;
    }
    /**
     * Colours and links the range [start, end) of the current match. A tap opens the URL with
     * ACTION_VIEW. updateDrawState is overridden without the default link styling and sets only
     * the underline, so the ForegroundColorSpan supplies the colour.
     */
    private void setClickableSpan(final SpannableStringBuilder ssb, final Matcher matcher, final String url){
    	final int start = matcher.start();
    	final int end = matcher.end();
    	ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);
			}
		};
		ssb.setSpan(new ForegroundColorSpan(0xffff7e00), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the range would join the
		// link, and text inserted at its start would not.
		ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

         Log.i(TAG, "onRequestPermissionsResult:" + requestCode);

        // Hides the explanation panel and continues to initOaid whatever was granted or denied.
        // Other request codes do nothing here.
        if (requestCode == PermissionUtils.REQUEST_LAUNCH_PERMISSIONS_CODE) {
            RelativeLayout permissionView = findViewById(R.id.permission_view);
            permissionView.setVisibility(View.GONE);

            initOaid();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from a screen that was opened with this code runs the permission check again
        // from the start.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            initPermissions();
        }
    }

     private void startGame() {

        boolean isPermissionRequested = sp.getBoolean("permissionsRequested", false);
        if (isPermissionRequested == false) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("permissionsRequested", true);
            edit.apply();

        }
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Makes the panel visible first. If the map is null or empty, it stays visible with no rows.
     * Each entry that has both "title" and "content" adds one row, and entries missing either are
     * skipped. The row's title view shows content inside 【】, and its content view shows title.
     */
    private void showPermissionView(List<String> list) {
        RelativeLayout permissionView = findViewById(R.id.permission_view);
        permissionView.setVisibility(View.VISIBLE);

        Map<String, Map<String, String>> map = PermissionUtils.getPermissionInfoMap(this, list);
        if (map == null || map.isEmpty()) {
            return;
        }
        for (Map<String, String>item : map.values()) {
            if (item.isEmpty()) {
                continue;
            }
            String title = item.get("title");
            String content = item.get("content");
            if (title == null || content == null) {
                continue;
            }
            LinearLayout contentView = findViewById(R.id.permission_info_view);
            LinearLayout view = (LinearLayout)(LayoutInflater.from(this).inflate(R.layout.permission_item, null));
            if (view != null) {
                TextView titleView = view.findViewById(R.id.text_title);
                titleView.setText("【" + content + "】");
                TextView contentText = view.findViewById(R.id.text_content);
                contentText.setText(title);
                contentView.addView(view);
            }
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
    //禁用返回键和home键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks Back as consumed, so the splash does not finish while the dialog or
        // the timers are pending. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
