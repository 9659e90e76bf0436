/*
 * Runs a step-by-step device check inside a dialog and reports the result to a uni-app JS
 * callback. Each step is a panel whose visibility onClick switches. The panels cover device info,
 * camera preview, microphone level, test sound playback, a timed pause with countdown, a materials
 * confirmation, and a closing animation. Two java.util.Timer fields drive the timed parts: one
 * polls the recorder for a level meter, the other times step changes. Every exit path cancels both
 * timers and stops the shared SoundPlayer and AudioRecorder singletons. Closing reports code
 * "400"; finishing the last step reports "200".
 */
package com.melmemex.uniplugin_live.commm.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;
import com.melmemex.uniplugin_live.R;
import com.melmemex.uniplugin_live.commm.view.CameraPreview;
import com.melmemex.uniplugin_live.utils.AudioRecorder;
import com.melmemex.uniplugin_live.utils.SoundPlayer;
import com.qysj.qysjui.qysjdialog.QYSJDialog.QYSJDialog;
import com.qysj.qysjui.qysjprogressbar.QYSJProgressBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.brtc.webrtc.sdk.util.Utils;

public class CheckDialog extends Dialog implements View.OnClickListener  {

    private AppCompatImageView jinDu2AIV;
    private LinearLayout checkLL;
    private AppCompatImageView jinDu3AIV;
    private CameraPreview cameraPreview;
    /**
     * Camera opened in requestPermissions once CAMERA is granted; stays null if no camera could be
     * opened.
     */
    private Camera mCamera;
    private AppCompatImageView jinDu4AIV;
    private QYSJProgressBar qysjProgressBar;
    /**
     * Repeating task from luyinJianCe that copies the recorder amplitude into qysjProgressBar;
     * null when no meter is running.
     */
    private Timer levelMeterTimer;
    /**
     * Holds whichever timed step is active: the 1 s delay before the countdown, the countdown
     * itself, or the 3 s delay before the final callback. The field is reused, so cancelling it
     * stops whichever of these is scheduled.
     */
    private Timer stepTimer;
    private AppCompatImageView jinDu5AIV;
    private TextView banbenTV;
    private TextView neicunTV;
    private AppCompatImageView jinDu6AIV;
    private TextView yanshiTV;
    /**
     * Countdown seconds for the auto-advance panel; set to 5 and decremented on the UI side of
     * stepTimer.
     */
    private int number;
    private LottieAnimationView lottie_likeanim;
    /**
     * Receives the JSON result on close or completion. Only the three-argument constructor sets
     * it; with the other constructors no result is sent.
     */
    private UniJSCallback callback;

    public CheckDialog(@NonNull Context context) {
        super(context);
    }

    public CheckDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Use this constructor when the JS side needs the outcome; the callback is invoked at most
     * once per close or completion path below.
     */
    public CheckDialog(@NonNull Context context, int themeResId, UniJSCallback callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    protected CheckDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = getWindowWidth();
        params.height = getWindowHeight();
        mWindow.setAttributes(params);
        // Touching outside does nothing, so leaving the dialog early goes through the close button
        // or the back key, and both produce the "400" result.
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_check);
        init();
    }

    /**
     * Caches the views the steps update and shows only the first panel. It wires every step button
     * to onClick and loads the star animation, which plays only after the materials step succeeds.
     */
    private void init(){
        jinDu2AIV = findViewById(R.id.jinDu2AIV);
        checkLL = findViewById(R.id.checkLL);
        jinDu3AIV = findViewById(R.id.jinDu3AIV);
        jinDu4AIV = findViewById(R.id.jinDu4AIV);
        jinDu5AIV = findViewById(R.id.jinDu5AIV);
        jinDu6AIV = findViewById(R.id.jinDu6AIV);
        banbenTV = findViewById(R.id.banbenTV);
        neicunTV = findViewById(R.id.neicunTV);
        yanshiTV = findViewById(R.id.yanshiTV);
        lottie_likeanim = findViewById(R.id.lottie_likeanim);
        qysjProgressBar = findViewById(R.id.QYSJProgressBar);
        // Scales the level bar from 0 to 100; luyinJianCe writes computed values into it, and
        // values above 100 are not clamped here.
        qysjProgressBar.setMax(100);
        findViewById(R.id.jian1LL).setVisibility(View.VISIBLE);
        findViewById(R.id.jian2LL).setVisibility(View.GONE);
        findViewById(R.id.jian3LL).setVisibility(View.GONE);
        findViewById(R.id.jian4LL).setVisibility(View.GONE);
        findViewById(R.id.jian5LL).setVisibility(View.GONE);
        findViewById(R.id.jian6LL).setVisibility(View.GONE);
        findViewById(R.id.jian7LL).setVisibility(View.GONE);
        findViewById(R.id.cailiaoFL).setVisibility(View.GONE);
        findViewById(R.id.donghuaFL).setVisibility(View.GONE);
        findViewById(R.id.jian1But1TV).setOnClickListener(this);
        findViewById(R.id.jian1But2TV).setOnClickListener(this);
        findViewById(R.id.closeAIV).setOnClickListener(this);
        findViewById(R.id.jian2ButTV).setOnClickListener(this);
        findViewById(R.id.jian3But1TV).setOnClickListener(this);
        findViewById(R.id.jian3But2TV).setOnClickListener(this);
        findViewById(R.id.jian4But1TV).setOnClickListener(this);
        findViewById(R.id.jian4But2TV).setOnClickListener(this);
        findViewById(R.id.jian5But1TV).setOnClickListener(this);
        findViewById(R.id.jian5But2TV).setOnClickListener(this);
        findViewById(R.id.jian7ButTV).setOnClickListener(this);
        findViewById(R.id.cailiaoLeftAIV).setOnClickListener(this);
        findViewById(R.id.cailiaoRightAIV).setOnClickListener(this);
        // The back key cancels the dialog; it is handled as the close button.
        setOnCancelListener(dialog -> onClick(findViewById(R.id.closeAIV)));

        lottie_likeanim.setImageAssetsFolder("images");
        lottie_likeanim.setAnimation("xingxing.json");
    }

    /**
     * Dispatches by view id. The forward path is jian1 → jian2 → jian3 → jian4 → jian5 → jian6 →
     * jian7 → cailiaoFL → donghuaFL, with each handler hiding the current panel and showing the
     * next. Each "fail" button opens a hint dialog instead of advancing. Steps that start timers
     * must cancel them on every exit, since timer tasks keep touching this dialog's views after it
     * is dismissed.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        // Both timers are cancelled and recording and any test sound are stopped before
        // dismissing, so no scheduled task keeps updating this dialog's views afterwards. The
        // caller then receives code "400" with message "close".
        if (v.getId() == R.id.closeAIV){
            SoundPlayer.getInstance().stop();
            AudioRecorder.getInstance().stopRecord();
            if (levelMeterTimer != null){
                levelMeterTimer.cancel();
                levelMeterTimer = null;
            }
            if (stepTimer != null){
                stepTimer.cancel();
                stepTimer = null;
            }
            this.dismiss();
            if (callback != null){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","400");
                jsonObject.put("message","close");
                callback.invoke(jsonObject);
            }
        }else if (v.getId() == R.id.jian1But1TV){//开始检测
            findViewById(R.id.jian1LL).setVisibility(View.GONE);
            findViewById(R.id.jian2LL).setVisibility(View.VISIBLE);
            jinDu2AIV.setImageResource(R.mipmap.jin_du_4);
            // Fills the brand, model and RAM labels on the newly shown panel before the user moves
            // on to the camera.
            getPhoneParams();
        }else if (v.getId() == R.id.jian1But2TV){//跳过检测
            // Skipping hides the whole checkLL area and jumps straight to the materials panel; no
            // recorder or timer has been started at this point, so nothing needs stopping.
            findViewById(R.id.checkLL).setVisibility(View.GONE);
            findViewById(R.id.cailiaoFL).setVisibility(View.VISIBLE);
        }else if (v.getId() == R.id.jian2ButTV){//打开手机摄像头
            // The panel advances only inside the permission grant callback, so a denied request
            // leaves this panel showing.
            requestPermissions();

        }else if (v.getId() == R.id.jian3But1TV){//摄像头检测失败
            // Opens a hint dialog whose left button has empty text and does nothing. Its right
            // button stops the recorder and both timers, then dismisses the hint and this dialog.
            // dismiss does not trigger the cancel listener, so no callback result is sent on this
            // path.
            QYSJDialog bottomDialog = new QYSJDialog
                    .QYSJDialogBuilder(getContext())
                    .setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
                        @Override
                        public void onRightClick(QYSJDialog dialog) {
                            AudioRecorder.getInstance().stopRecord();
                            if (levelMeterTimer != null){
                                levelMeterTimer.cancel();
                                levelMeterTimer = null;
                            }

                            if (stepTimer != null){
                                stepTimer.cancel();
                                stepTimer = null;
                            }
                            dialog.dismiss();
                            CheckDialog.this.dismiss();
                        }
                        @Override
                        public void onLeftClick(QYSJDialog dialog) { }
                    })
                    .setContent("1.打开手机【设置】\n2.找到【示例课堂】app\n3.授权摄像头\n如仍解决不了，请立即联系您的伴学老师哦")
                    .setContentParams(16, ContextCompat.getColor(getContext(),R.color.color_101010))
                    .setTitle("提示")
                    .setTitleParams(16, ContextCompat.getColor(getContext(),R.color.color_101010), Gravity.CENTER,null)
                    .setRightButtonParams("确认",16, ContextCompat.getColor(getContext(),R.color.colorFF782C14))
                    .setLeftButtonParams("",16, ContextCompat.getColor(getContext(),R.color.colorFF782C14))
                    .build();
            bottomDialog.setCanceledOnTouchOutside(false);
            bottomDialog.show();

        }else if (v.getId() == R.id.jian3But2TV){//开始录音检测
            // Requests the microphone permission and starts the level meter; see luyinJianCe.
            luyinJianCe();
        }else if (v.getId() == R.id.jian4But1TV){
            // Same hint dialog and cleanup as the camera failure above, with microphone
            // instructions.
            QYSJDialog bottomDialog = new QYSJDialog
                    .QYSJDialogBuilder(getContext())
                    .setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
                        @Override
                        public void onRightClick(QYSJDialog dialog) {
                            AudioRecorder.getInstance().stopRecord();
                            if (levelMeterTimer != null){
                                levelMeterTimer.cancel();
                                levelMeterTimer = null;
                            }

                            if (stepTimer != null){
                                stepTimer.cancel();
                                stepTimer = null;
                            }
                            dialog.dismiss();
                            CheckDialog.this.dismiss();
                        }
                        @Override
                        public void onLeftClick(QYSJDialog dialog) { }
                    })
                    .setContent("1.打开手机【设置】\n2.找到【示例课堂】app\n3.授权麦克风\n如仍解决不了，请立即联系您的伴学老师哦")
                    .setContentParams(16, ContextCompat.getColor(getContext(),R.color.color_101010))
                    .setTitle("提示")
                    .setTitleParams(16, ContextCompat.getColor(getContext(),R.color.color_101010), Gravity.CENTER,null)
                    .setRightButtonParams("确认",16, ContextCompat.getColor(getContext(),R.color.colorFF782C14))
                    .setLeftButtonParams("",16, ContextCompat.getColor(getContext(),R.color.colorFF782C14))
                    .build();
            bottomDialog.setCanceledOnTouchOutside(false);
            bottomDialog.show();
        }else if (v.getId() == R.id.jian4But2TV){//可以录音
            // Recording and the level meter are stopped before the playback step, so the recorder
            // is released before the test sound starts. stepTimer is left alone because no timed
            // step runs yet.
            AudioRecorder.getInstance().stopRecord();
            if (levelMeterTimer != null){
                levelMeterTimer.cancel();
                levelMeterTimer = null;
            }
            findViewById(R.id.jian4LL).setVisibility(View.GONE);
            findViewById(R.id.jian5LL).setVisibility(View.VISIBLE);
            jinDu5AIV.setImageResource(R.mipmap.jin_du_4);
            // Stops any current SoundPlayer playback before loading the test sound, so two clips
            // never overlap.
            SoundPlayer.getInstance().stop();
            SoundPlayer.getInstance().setRaw(getContext(),R.raw.jiance);
            SoundPlayer.getInstance().start();

        }else if (v.getId() == R.id.jian5But1TV){
            // Same hint pattern as the other failure buttons; this right button also stops the
            // SoundPlayer because the test sound may still be playing.
            QYSJDialog bottomDialog = new QYSJDialog
                    .QYSJDialogBuilder(getContext())
                    .setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
                        @Override
                        public void onRightClick(QYSJDialog dialog) {
                            SoundPlayer.getInstance().stop();
                            AudioRecorder.getInstance().stopRecord();
                            if (levelMeterTimer != null){
                                levelMeterTimer.cancel();
                                levelMeterTimer = null;
                            }

                            if (stepTimer != null){
                                stepTimer.cancel();
                                stepTimer = null;
                            }
                            dialog.dismiss();
                            CheckDialog.this.dismiss();
                        }
                        @Override
                        public void onLeftClick(QYSJDialog dialog) { }
                    })
                    .setContent("1.请检查手机是否静音状态\n2.请尝试调节音量大小\n如仍解决不了，请立即联系您的伴学老师哦")
                    .setContentParams(16, ContextCompat.getColor(getContext(),R.color.color_101010))
                    .setTitle("提示")
                    .setTitleParams(16, ContextCompat.getColor(getContext(),R.color.color_101010), Gravity.CENTER,null)
                    .setRightButtonParams("确认",16, ContextCompat.getColor(getContext(),R.color.colorFF782C14))
                    .setLeftButtonParams("",16, ContextCompat.getColor(getContext(),R.color.colorFF782C14))
                    .build();
            bottomDialog.setCanceledOnTouchOutside(false);
            bottomDialog.show();
        }else if (v.getId() == R.id.jian5But2TV){//可以听到声音
            // Ends the test sound before starting the timed part of the check.
            SoundPlayer.getInstance().stop();
            findViewById(R.id.jian5LL).setVisibility(View.GONE);
            findViewById(R.id.jian6LL).setVisibility(View.VISIBLE);
            jinDu6AIV.setImageResource(R.mipmap.jin_du_4);
            long tx = TrafficStats.getTotalTxBytes();
            long dSpeed = 0;
            if (tx > 1024 * 1024) {
                dSpeed = (tx / 1024/1024);
            } else if (tx > 1024) {

                dSpeed = (tx / 1024);
            }

            // One-shot task: after 1000 ms it swaps jian6LL for jian7LL and replaces itself with
            // the countdown. TimerTask.run executes on the Timer's background thread, so the view
            // changes are passed to Utils.runOnUiThread rather than made there.
            stepTimer = new Timer();
            stepTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Utils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                findViewById(R.id.jian6LL).setVisibility(View.GONE);
                                                findViewById(R.id.jian7LL).setVisibility(View.VISIBLE);

                                                // The one-shot timer that got here is cancelled, and
                                                // the same field is reused for the repeating
                                                // countdown. That way the close and skip handlers,
                                                // which only look at stepTimer, can stop
                                                // whichever stage is running.
                                                stepTimer.cancel();
                                                stepTimer=null;
                                                stepTimer=new Timer();
                                                // Traces as follows: with period 1000 ms and no
                                                // initial delay, ticks at 0, 1, 2, 3 and 4 s show 4,
                                                // 3, 2, 1 and 0. On the fifth tick number reaches 0,
                                                // the materials panel appears, and the countdown
                                                // cancels itself.
                                                number = 5;
                                                stepTimer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        Utils.runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    number--;
                                                                                    yanshiTV.setText("（"+number+"秒后自动进入）");
                                                                                    if (number <= 0){
                                                                                        findViewById(R.id.checkLL).setVisibility(View.GONE);
                                                                                        findViewById(R.id.cailiaoFL).setVisibility(View.VISIBLE);
                                                                                        stepTimer.cancel();
                                                                                        stepTimer=null;
                                                                                    }
                                                                                }
                                                                            }

                                                        );
                                                    }
                                                }, 0, 1000);
                                            }
                                        }

                    );
                }
            }, 1000);

        }else if (v.getId() == R.id.jian7ButTV){
            // Manual skip of the countdown; cancelling stepTimer prevents a later tick from
            // switching panels again.
            findViewById(R.id.checkLL).setVisibility(View.GONE);
            findViewById(R.id.cailiaoFL).setVisibility(View.VISIBLE);
            if (stepTimer != null){
                stepTimer.cancel();
                stepTimer = null;
            }
        }else if (v.getId() == R.id.cailiaoLeftAIV) {//材料检查失败
            // Same hint dialog and cleanup as the other failure buttons, with materials
            // instructions.
            QYSJDialog bottomDialog = new QYSJDialog
                    .QYSJDialogBuilder(getContext())
                    .setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
                        @Override
                        public void onRightClick(QYSJDialog dialog) {
                            AudioRecorder.getInstance().stopRecord();
                            if (levelMeterTimer != null){
                                levelMeterTimer.cancel();
                                levelMeterTimer = null;
                            }

                            if (stepTimer != null){
                                stepTimer.cancel();
                                stepTimer = null;
                            }
                            dialog.dismiss();
                            CheckDialog.this.dismiss();
                        }
                        @Override
                        public void onLeftClick(QYSJDialog dialog) { }
                    })
                    .setContent("1、查看本节课的【目标随材准备】\n2、在【课程随材礼盒】中找到本节课材料\n如仍解决不了，请立即联系您的伴学老师哦")
                    .setContentParams(16, ContextCompat.getColor(getContext(),R.color.color_101010))
                    .setTitle("提示")
                    .setTitleParams(16, ContextCompat.getColor(getContext(),R.color.color_101010), Gravity.CENTER,null)
                    .setRightButtonParams("确认",16, ContextCompat.getColor(getContext(),R.color.colorFF782C14))
                    .setLeftButtonParams("",16, ContextCompat.getColor(getContext(),R.color.colorFF782C14))
                    .build();
            bottomDialog.setCanceledOnTouchOutside(false);
            bottomDialog.show();
        }else if (v.getId() == R.id.cailiaoRightAIV){//材料检查成功
            // The animation panel replaces the materials panel while the closing sound and star
            // animation play. Any running stepTimer is cancelled before the field is reused for
            // the 3000 ms completion delay.
            findViewById(R.id.cailiaoFL).setVisibility(View.GONE);
            findViewById(R.id.donghuaFL).setVisibility(View.VISIBLE);
            SoundPlayer.getInstance().stop();
            SoundPlayer.getInstance().setRaw(getContext(),R.raw.donghua_back);
            SoundPlayer.getInstance().start();
            lottie_likeanim.playAnimation();
            if (stepTimer != null){
                stepTimer.cancel();
                stepTimer = null;
            }
            stepTimer = new Timer();
            stepTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Utils.runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            // This cleanup runs after 3 s and matches the close button's cleanup,
                            // but reports "200" with "check ok" instead of "400".
                            SoundPlayer.getInstance().stop();
                            AudioRecorder.getInstance().stopRecord();
                            if (levelMeterTimer != null){
                                levelMeterTimer.cancel();
                                levelMeterTimer = null;
                            }

                            if (stepTimer != null){
                                stepTimer.cancel();
                                stepTimer = null;
                            }
                            CheckDialog.this.dismiss();
                            if (callback != null){
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("code","200");
                                jsonObject.put("message","check ok");
                                callback.invoke(jsonObject);
                            }
                        }
                    });

                }
            }, 3000);


        }
    }

    /**
     * Requests RECORD_AUDIO plus the storage permissions. Only on grant does it start
     * AudioRecorder, with an empty completion callback, and advance from jian3 to jian4. The meter
     * below polls AudioRecorder's mRecorder field directly rather than using that callback.
     */
    private void luyinJianCe() {
        AndPermission.with(getContext())
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        AudioRecorder.getInstance().startRecord(new AudioRecorder.Callback() {
                            @Override
                            public void onCompletion(Boolean success) {

                            }
                        }, getContext());
                        findViewById(R.id.jian3LL).setVisibility(View.GONE);
                        findViewById(R.id.jian4LL).setVisibility(View.VISIBLE);
                        jinDu4AIV.setImageResource(R.mipmap.jin_du_4);

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .start();
        // The level meter starts as soon as the permission request is issued, whether or not it is
        // granted. It polls every 200 ms after a 100 ms delay and does nothing while the recorder
        // is null. A meter from an earlier tap is cancelled first.
        if (levelMeterTimer != null){
            levelMeterTimer.cancel();
        }
        levelMeterTimer = new Timer();
        levelMeterTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AudioRecorder.getInstance().mRecorder != null) {
                            // 按录音振幅换算分贝值显示音量
                            int base = AudioRecorder.getInstance().mRecorder.getMaxAmplitude() / 600;
                            // Worked example: amplitude 6000 gives base 10 and progress 20.
                            // Amplitude 32767 gives base 54 and progress 34. Amplitude below 600
                            // gives base 0; log10(0) is negative infinity, which casts to
                            // Integer.MIN_VALUE, so the bar is set to 1.
                            int progress = (int) (20 * Math.log10(base));
                            if (progress > 0) {
                                qysjProgressBar.setProgress(progress);
                            }else{
                                qysjProgressBar.setProgress(1);
                            }
                        }
                    }
                });
            }
        }, 100, 200);
    }

    /**
     * Requests CAMERA plus the storage permissions. On grant it advances from jian2 to jian3,
     * opens a camera, configures it and adds a rounded CameraPreview into cameraFL.
     */
    private void requestPermissions() {
        AndPermission.with(getContext())
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        findViewById(R.id.jian2LL).setVisibility(View.GONE);
                        findViewById(R.id.jian3LL).setVisibility(View.VISIBLE);
                        jinDu3AIV.setImageResource(R.mipmap.jin_du_4);
                        // Opening the camera happens only after CAMERA is granted. A denial leaves
                        // the dialog on the camera step with no change; a camera that fails to
                        // open leaves this step without a preview.
                        mCamera = getCameraInstance();
                        if (mCamera == null) {
                            return;
                        }
                        Camera.Parameters parameters = mCamera.getParameters();
                        parameters.setPictureFormat(PixelFormat.JPEG);//设置拍照后存储的图片格式
                        parameters.setJpegQuality(85);//设置照片质量
                        // The preview size is chosen from the camera's supported sizes against the
                        // display width and height of the Activity found behind the dialog's
                        // context.
                        Camera.Size size = com.melmemex.uniplugin_live.utils.Utils.getCloselyPreSize(true, scanForActivity(getContext())
                        .getWindowManager().getDefaultDisplay().getWidth(), scanForActivity(getContext()).getWindowManager().getDefaultDisplay().getHeight(), parameters.getSupportedPreviewSizes());
                        parameters.setPreviewSize(size.width, size.height);//通过设置预览界面分辨率
                        mCamera.setParameters(parameters);
                        com.melmemex.uniplugin_live.utils.Utils.setCameraDisplayOrientation(scanForActivity(getContext()), Camera.CameraInfo.CAMERA_FACING_FRONT, mCamera);
                        cameraPreview = new CameraPreview(getContext(), mCamera);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // setOutlineProvider and setClipToOutline exist only from API 21,
                            // hence the version check; older devices show an unclipped preview.
                            cameraPreview.setOutlineProvider(new com.melmemex.uniplugin_live.utils.Utils.TextureVideoViewOutlineProvider(30));
                            cameraPreview.setClipToOutline(true);
                        }
                        //初始化预览
                        FrameLayout preview = findViewById(R.id.cameraFL);
                        ViewGroup.LayoutParams params = preview.getLayoutParams();
                        // The frame keeps its layout height, and its width is scaled by the
                        // preview's height-to-width ratio in integer math. For example, height 600
                        // with a 1280x720 preview gives a width of 600*720/1280 = 337.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params.height * size.height / size.width,params.height);
                        lp.gravity = Gravity.CENTER;
                        preview.setLayoutParams(lp);

                        preview.addView(cameraPreview);
                        // CameraPreview is registered as its own SurfaceTextureListener, so it
                        // reacts to its texture becoming available.
                        cameraPreview.setSurfaceTextureListener(cameraPreview);
                        cameraPreview.setAlpha(1.0f);

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .start();
    }

    // 优先打开前置摄像头，没有则打开后置，失败返回 null
    public static Camera getCameraInstance() {
        Camera c = null;
        // An index of -1 from FindBackCamera, or any failure to connect, ends up in the catch and
        // yields null, which the caller checks.
        try {
            c = Camera.open(FindFrontCamera());
        } catch (Exception e) {
        }
        return c;
    }

    /// 寻找前置摄像头
    private static int FindFrontCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();// get cameras number
        // Returns the first front-facing index; with no front camera it falls back to the first
        // back camera.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }

        return FindBackCamera();
    }

    // 寻找后置摄像头
    private static int FindBackCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();// get cameras number
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        // -1 means the device reports no back-facing camera either.
        return -1;
    }
    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity is found; returns
     * null for a null context or a chain without one.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity)cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper)cont).getBaseContext());

        return null;
    }

    /**
     * Window size values read in onCreate: full width, content height.
     */
    public int getWindowWidth (){
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
    public int getWindowHeight (){
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Builds "BRAND : MODEL" from Build fields and the rounded-up RAM string from getTotalRam.
     */
    private void getPhoneParams() {
        banbenTV.setText(Build.BRAND + " : " + Build.MODEL);
        neicunTV.setText(getTotalRam());
    }

    /**
     * Reads the first line of /proc/meminfo, normally "MemTotal: <n> kB", and takes the second
     * whitespace-separated field. Dividing kB by 1024*1024 and rounding up gives whole GB, e.g.
     * 3882944 kB → 3.70 → "4GB". Any read or parse failure leaves firstLine null or throws before
     * conversion, so the result is "0GB".
     */
    public static String getTotalRam(){//GB
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0 ;
        try{
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader,4096);
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(firstLine != null){
            totalRam = (int)Math.ceil(Float.parseFloat(firstLine) / (1024 * 1024));
        }

        return totalRam + "GB";

    }


}
