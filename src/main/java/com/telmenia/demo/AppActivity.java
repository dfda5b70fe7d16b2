/*
 * Hosts the Cocos2d-x game and sets up the app's helpers. onCreate stores the activity in a static
 * field that getInstance returns, initialises the payment, authorization, ad, update, speech and
 * native-bridge helpers, and sends a one-time home-screen shortcut broadcast. Most lifecycle,
 * intent, activity-result and attach callbacks run the superclass method and then pass the event
 * to those helpers in a fixed order. createFloatView adds an overlay window that shows the account
 * and version, and onResume removes it when callout is true. The Back key closes a web view that
 * JNI reports as open; otherwise default handling applies.
 */
package com.telmenia.demo;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenia.authorize.Authorize;
import com.telmenia.camera.Camera;
import com.telmenia.pay.PayAgent;
import com.telmenia.speech.SpeechRecorder;
import com.telmenia.util.AdUtil;
import com.telmenia.util.JNI;
import com.telmenia.util.QQ;
import com.telmenia.util.UpdateAPK;
import com.telmenia.util.WeChat;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    private final String TAG = AppActivity.class.getName();
    /**
     * Set in onCreate and never cleared in this class. getInstance returns null before the first
     * onCreate, and afterwards it returns the most recently created activity.
     */
    private static AppActivity instance = null;
    /**
     * createFloatView sets this field and mFloatLayout below. onResume resets both to null when
     * callout is true, so they are non-null together only while the overlay is attached.
     */
    private WindowManager mWindowManager;
    private LinearLayout mFloatLayout;

    public static AppActivity getInstance() {
        return instance;
    }

    /**
     * Public, and never set to true inside this class, so the overlay removal in onResume runs
     * only after another caller sets the flag.
     */
    public boolean callout = false;//回到界面时需移除悬浮窗的标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the helpers are initialised, so getInstance already returns this
        // activity while they set up.
        instance = this;
        initGameComponents();
        createShortCut();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //初始化游戏组件
    private void initGameComponents() {
        // The calls that take the Application come before the calls that take this activity.
        Application app = getApplication();
        //支付、授权等sdk生命周期回调注册
        PayAgent.initOnCreateBack(app);
        Authorize.getInstance().initOnCreateBack(app);
        //开始初始化sdk
        AdUtil.initSDk(app);
        JNI.init(this);
        WeChat.init(this);
        QQ.init(this);
        UpdateAPK.getInstance().init(this);
        Authorize.getInstance().init(this);
        PayAgent.initAgent(this);
        SpeechRecorder.getInstance().init(this);
        // mFrameLayout is inherited from Cocos2dxActivity, so this call depends on super.onCreate
        // having already run in onCreate.
        AdUtil.init(this, mFrameLayout);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // A value of 1 locks sensor landscape, 2 locks portrait, and any other value leaves the
        // requested orientation as it is. The request is made before the superclass handles the
        // new configuration.
        final int screenOrientation = JNI.screenOrientation;
        if (screenOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (screenOrientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Authorize.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Authorize.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        //回到该界面时要将悬浮窗移除掉
        if (callout) {
            callout = false;
            // With the null checks, callout being set without a previous createFloatView never
            // reaches removeView. Both fields are cleared in either case.
            if (mFloatLayout != null && mWindowManager != null) {
                mWindowManager.removeView(mFloatLayout);
            }
            mFloatLayout = null;
            mWindowManager = null;
        }

        Authorize.getInstance().onResume(this);
        PayAgent.onResume(this);
        // When PayAgent asks for it, the UI thread waits one second and then runs the superclass
        // resume a second time. The flag is then cleared, so this happens once per request.
        if (PayAgent.needResumeAgain) {
            try {
                Thread.sleep(1000);
                super.onResume();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PayAgent.needResumeAgain = false;
        }
        UpdateAPK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Authorize.getInstance().onPause(this);
        PayAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Authorize.getInstance().onStop(this);
        PayAgent.onStop(this);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        Authorize.getInstance().onDestroy(this);
        UpdateAPK.getInstance().onDestroy();
        PayAgent.onDestroy(this);
        JNI.onDestroy(this);
        AdUtil.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        Authorize.getInstance().onNewIntent(this, intent);
        PayAgent.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        QQ.onActivityResult(this, requestCode, resultCode, intent);
        Authorize.getInstance().onActivityResult(this, requestCode, resultCode, intent);
        PayAgent.onActivityResult(this, requestCode, resultCode, intent);
        Camera.getInstance(this).onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Authorize.getInstance().onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when JNI reports a web view showing. That view is removed and the
        // key goes no further. In every other case Cocos2dxActivity handles Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean status = JNI.webView_show();
            if (status) {
                JNI.webView_remove();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are red 5, green 6, blue 5, alpha 0, depth 16 and stencil 8 bits. This
        // gives an RGB565 surface with a depth buffer and a stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    /**
     * The overlay is centred on screen and sized to its content. Because it is FLAG_NOT_FOCUSABLE,
     * key input still reaches this activity. The window manager is taken from the Application
     * context.
     */
    public void createFloatView(String uid, String version) {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager)getApplication().getSystemService(WINDOW_SERVICE);
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // 设置图片格式
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置Window flag
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗显示的停靠位置为屏幕中心
        wmParams.gravity = Gravity.CENTER;
        // 设置x、y初始值，相对于gravity
        wmParams.x = 0;
        wmParams.y = 0;
        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        // 获取浮动窗口视图所在布局
        mFloatLayout =(LinearLayout)inflater.inflate(R.layout.float_layout, null);

        TextView txtViewUid = mFloatLayout.findViewById(R.id.uid);
        txtViewUid.setText("游戏账号："+uid);

        TextView txtViewVersion = mFloatLayout.findViewById(R.id.version);
        txtViewVersion.setText("游戏版本：V"+version);

        // 添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
    }

    /**
     * The "createShortcut" flag in the "setting" preferences defaults to true, so the launcher
     * install-shortcut broadcast is sent on the first run. The flag is then stored as false
     * whether or not a launcher acts on it, so the broadcast is sent only once until app data is
     * cleared. "duplicate" false asks the launcher not to add a second icon, and the shortcut
     * opens AppActivity.
     */
    private void createShortCut(){
        SharedPreferences sp = getSharedPreferences("setting",MODE_PRIVATE);
        boolean needCreateShortcut = sp.getBoolean("createShortcut",true);
        if (needCreateShortcut){
            final Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutintent.putExtra("duplicate", false);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            Intent it = new Intent(getApplicationContext(), AppActivity.class);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);
            sendBroadcast(shortcutintent);
            sp.edit().putBoolean("createShortcut",false).apply();
        }
    }
}
