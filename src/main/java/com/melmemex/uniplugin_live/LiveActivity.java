/*
 * Runs a landscape live-classroom screen for one user. It joins a room by join code, publishes the
 * local camera, and lays out the teacher's stream, a whiteboard and a grid of other students'
 * video according to events from the room. Intent extras read in initView feed enterRoom, and the
 * launch-success callback goes to onInitSuccess. That method checks the user's role and then calls
 * subscribess, which registers each room observer on the main thread into compositeDisposable;
 * onDestroy clears it. The handlers share liveType, teacherMediaModel, recorder, unLineUserIds and
 * the parallel lists mediaModelList and remoteVideoContainerLl, and route layout changes through
 * setStatus, setLiveListLL, huoLangModel and setTeacherLive.
 */
package com.melmemex.uniplugin_live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.baijiayun.bjyutils.log.LPLogger;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.listener.SimplePPTStatusListener;
import com.baijiayun.livecore.ppt.whiteboard.OnDoubleTapListener2;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.melmemex.uniplugin_live.commm.activity.BaseActivity;
import com.melmemex.uniplugin_live.commm.dialog.HelpDialog;
import com.melmemex.uniplugin_live.utils.SoundPlayer;
import com.melmemex.uniplugin_live.utils.UserLiveView;
import com.melmemex.uniplugin_live.utils.Utils;
import com.melmemex.uniplugin_live.utils.eventbus.Subscriber;
import com.melmemex.uniplugin_live.utils.log.KLog;
import com.melmemex.uniplugin_live.widgets.TextEditFrameLayout;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Hosts the classroom UI and acts as the click listener for the help, refresh, close and mute
 * buttons wired in initView. The Rx handlers registered in subscribess all observe on the main
 * thread, so the fields they share are touched from that one thread.
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener {

    private LottieAnimationView lottie_likeanim;
    /**
     * Set in initView and reset to null in onDestroy, so getInstance returns null before the
     * screen is set up and after it is destroyed. It holds only the last activity whose initView
     * ran.
     */
    private static LiveActivity instance;

    public static LiveActivity getInstance() {
        return instance;
    }

    /**
     * First receives the value returned by LiveSDK.enterRoom, then is overwritten by the room
     * passed to onLaunchSuccess. Every handler and onDestroy read it.
     */
    private LiveRoom liveRoom;
    /**
     * Camera preview shown inside lpCameraFL. The recorder's preview moves off it into a new
     * LPCameraView when this user's tile goes into the gallery grid, and several handlers bind it
     * back here.
     */
    private LPCameraView lpCameraView;

    private FrameLayout lpCameraFL;
    private TextView courseTitleTV;
    private TextView studentNameTV;
    private TextView teacherNameTV;
    private TextView jifenTV;

    private AppCompatImageView jushouAIV;

    private LPVideoView teacherLPVVV;
    private LPVideoView teacherUserLPVVV;
    private PPTView pptView;
    private AppCompatImageView teacherUserImageAIV;

    /**
     * Teacher's main-camera media, set only by the active-users handler. It stays null until that
     * list contains the teacher, and setStatus, huoLangModel and setTeacherLive skip teacher
     * playback while it is null.
     */
    private IMediaModel teacherMediaModel;
    /**
     * Starts from the "liveType" intent extra, default 0. setStatus writes 1, 2 or 3, and
     * huoLangModel or setTeacherLive switch it to 2 when they change to the gallery layout.
     */
    private int liveType;//0：初始化 1：画板（PPTFL） 2：画廊（学生视频） 3：听课
    private int oldType;

    private String joinCode;
    private FrameLayout textEditContainerFl;
    private String userName;

    private TextEditFrameLayout textEditFrameLayout;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Builder for the not-started dialog in subscribess, created on first use and reused
     * afterwards.
     */
    private AlertDialog.Builder alertDialog;//上课还是未上课

    /**
     * Null until pushLocalStream fetches it from the room; most handlers check it for null before
     * using it.
     */
    private LPRecorder recorder;//本地流
    private AppCompatImageView teacherYYAIV;//老师开关麦图片
    private AppCompatImageView studentYYAIV;//自己开关麦图片
    /**
     * Fetched in subscribess right after pushLocalStream and before any observer is registered, so
     * handlers that play streams find it set.
     */
    private LPPlayer lpPlayer;//播放器
    /**
     * Set true on ACTION_DOWN and cleared on ACTION_MOVE once the finger moves more than 0.5 px on
     * either axis. ACTION_UP sends the raise-hand request only while it is still true.
     */
    private boolean isDownClick;

    /**
     * Touch-down position in the dragged view's own coordinates (getX/getY), used as the anchor
     * for each move offset.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Shared by two flows: the launch-progress bar built in onLaunchSteps and the waiting spinner
     * built when class ends. For students, the class-start handler dismisses whichever one is
     * current.
     */
    private ProgressDialog progressDialog;
    /**
     * Parallel with remoteVideoContainerLl: each add and clear in this class touches both lists
     * together, so index i of one is the tile for index i of the other. huoLangModel pairs them by
     * that index.
     */
    private List<IMediaModel> mediaModelList = new ArrayList<>(); //数据列表
    private List<UserLiveView> remoteVideoContainerLl = new ArrayList<>();
    /**
     * User ids that left the stage. setLiveListLL leaves them out of the grid, and the remove-user
     * handler adds each id only once. The publish and add-user handlers take an id out again when
     * that user returns.
     */
    private List<String> unLineUserIds;//下麦的用户id
    /**
     * Static so startLiveActivity can pass it in before the activity exists. The award handler
     * checks it for null before firing events.
     */
    private static AbsSDKInstance absSDKInstance;

    /**
     * The cast requires context to be an Activity. The SDK instance is stored before
     * startActivity. The intent is expected to carry the extras read in initView: joinCode,
     * userName, helpImage, liveType, number and customDomain.
     */
    public static void startLiveActivity(Context context, Intent intent, AbsSDKInstance absSDKInstance) {
        LiveActivity.absSDKInstance = absSDKInstance;
        ((Activity) context).startActivity(intent);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activiyt_live;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        // The drag handler below also turns a tap into a raise-hand request; both paths send
        // requestSpeakApply to the room's speak queue.
        jushouAIV.setOnTouchListener(new TouchListener());
        jushouAIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("请求举手");
                liveRoom.getSpeakQueueVM().requestSpeakApply();
            }
        });
    }

    /**
     * Lets the raise-hand button be dragged with one finger, and treats a touch that barely moved
     * as a tap.
     */
    private final class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float moveX = event.getX();
            float moveY = event.getY();
            int action = event.getAction();
            // Masking strips the pointer-index bits, so a down, move or up matches whichever
            // pointer caused it. Any other action falls through with no effect.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    //手指按下屏幕
                    mDownX = event.getX();
                    mDownY = event.getY();
                    // Keeps parent views from taking over the gesture, so the drag keeps reaching
                    // this listener.
                    view.getParent().requestDisallowInterceptTouchEvent(true);//通知父View不要拦截滑动事件
                    isDownClick = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // getX/getY are relative to the view, which moves with the finger, so each
                    // offset is the distance from the down point. For example, a down at x=20
                    // followed by a move at x=30 shifts the view 10 px right, after which the
                    // finger sits near x=20 again.
                    view.offsetTopAndBottom((int) (moveY - mDownY));
                    view.offsetLeftAndRight((int) (moveX - mDownX));
                    // A drift of up to 0.5 px on each axis still counts as a tap. For example, a
                    // move of 0.3 px in x and 0.4 px in y leaves isDownClick true.
                    if (Math.abs(moveY - mDownY) > 0.5) {
                        isDownClick = false;
                    }
                    if (Math.abs(moveX - mDownX) > 0.5) {
                        isDownClick = false;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (isDownClick) {
                        KLog.e("请求举手");
                        liveRoom.getSpeakQueueVM().requestSpeakApply();
                    }
                    view.getParent().requestDisallowInterceptTouchEvent(true);//通知父View不要拦截滑动事件
                    break;
            }
            // Returning true claims every event, so the view keeps receiving the rest of the
            // gesture after ACTION_DOWN.
            return true;
        }

        /**
         * 计算两个手指之间的距离。
         *
         * @param event
         * @return 两个手指之间的距离
         */
        private float distance(MotionEvent event) {
            // Needs at least two pointers, since index 1 is read. For pointers at (0,0) and (3,4)
            // the result is sqrt(9+16) = 5.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * 计算两个手指之间中点坐标
         *
         * @param event
         * @return 中点坐标
         */
        private PointF mid(MotionEvent event) {
            // Averages the first two pointers: pointers at (0,0) and (4,2) give the point (2,1).
            float midx = (event.getX(1) + event.getX(0)) / 2;
            float midy = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(midx, midy);
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions are cleared before the room is quit, so no room event reaches a handler
        // during teardown. The static instance is dropped before the base teardown runs.
        compositeDisposable.clear();
        liveRoom.quitRoom();
        instance = null;
        super.onDestroy();
    }

    private void setLiveListLL() {
    }

    @Override
    protected boolean isRegisterEvenBus() {
        return true;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Turns on SDK logging and initializes the SDK with the application before any room call.
        // It then keeps the screen on, goes fullscreen and forces landscape.
        LPLogger.enable = true;
        instance = this;
        LiveSDK.init(getApplication());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Requests landscape only when a different orientation is currently requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        courseTitleTV = findViewById(R.id.courseTitleTV);
        lottie_likeanim = findViewById(R.id.lottie_likeanim);
        studentNameTV = findViewById(R.id.studentNameTV);
        teacherNameTV = findViewById(R.id.teacherNameTV);
        teacherLPVVV = findViewById(R.id.teacherLPVVV);
        teacherYYAIV = findViewById(R.id.teacherYYAIV);
        studentYYAIV = findViewById(R.id.studentYYAIV);
        pptView = findViewById(R.id.main_menu_ppt_view);
        lpCameraFL = findViewById(R.id.lpCameraFL);
        jifenTV = findViewById(R.id.jifenTV);
        teacherUserLPVVV = findViewById(R.id.teacherUserLPVVV);
        teacherUserImageAIV = findViewById(R.id.teacherUserImageAIV);
        textEditContainerFl = findViewById(R.id.textEditContainer);
        jushouAIV = findViewById(R.id.jushouAIV);
        lpCameraView = findViewById(R.id.lpCameraView);
        shipinLL = findViewById(R.id.shipinLL);
        // The animation frame stays hidden until updateText shows it for a score update.
        findViewById(R.id.donghuaFL).setVisibility(View.GONE);
        LiveSDK.AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = false;
        // The editor calls back with a string map. If "end" equals "true", editing closes: the
        // current whiteboard page is redrawn and the editor is removed from its container. Any
        // other map sends its "beforeText" and "afterText" to the whiteboard as a confirmed text
        // drawing. The whiteboard tap listener is what places this editor into
        // textEditContainerFl.
        textEditFrameLayout = new TextEditFrameLayout(this, params -> {
            if (Objects.equals(params.get("end"), "true")) {
                pptView.invalidateCurrentPage();
                textEditContainerFl.removeAllViews();
            } else {
                pptView.sendDrawTextConfirmed(params.get("beforeText"), params.get("afterText"));
            }
        });
        // Both teacher views use surface rendering with fill aspect, so either one can take the
        // teacher stream when the layout mode changes.
        teacherLPVVV.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
        teacherLPVVV.setAspectRatio(LPConstants.LPAspectRatio.Fill);

        teacherUserLPVVV.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
        teacherUserLPVVV.setAspectRatio(LPConstants.LPAspectRatio.Fill);

        // Any exception here is only printed. Extras after the failing call are then skipped and
        // keep their defaults, and enter still runs with whatever joinCode and userName were read.
        // The custom domain is written to the static SDK prefix before the room is entered below.
        try {
            joinCode = getIntent().getStringExtra("joinCode");
            userName = getIntent().getStringExtra("userName");
            helpImage = getIntent().getStringExtra("helpImage");
            liveType = getIntent().getIntExtra("liveType", 0);
            jifenTV.setText(getIntent().getStringExtra("number"));
            LiveSDK.customEnvironmentPrefix = getIntent().getStringExtra("customDomain");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // LPUserType.from(App.USER_TYPE_I) is the role this screen expects. onInitSuccess finishes
        // the activity when the joined user's type differs.
        enter(joinCode, userName, LPConstants.LPUserType.from(App.USER_TYPE_I));
        // These buttons are dispatched by id in onClick.
        findViewById(R.id.helpLL).setOnClickListener(this);
        findViewById(R.id.shuaxinLL).setOnClickListener(this);
        findViewById(R.id.closeLL).setOnClickListener(this);
        findViewById(R.id.studentYYAIV).setOnClickListener(this);
        // Loaded once here; updateText plays it each time it runs.
        lottie_likeanim.setAnimation("addfgb.json");
        unLineUserIds = new ArrayList<>();
    }


    /**
     * Gallery container; huoLangModel clears and rebuilds its children on each refresh.
     */
    private LinearLayout shipinLL;//直播视频和轮播视频列表
    private String helpImage;

    /**
     * Refresh only shows a toast. Close finishes the activity, and its onDestroy then quits the
     * room.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.helpLL) {
            KLog.e(helpImage);
            // Opens a dialog whose image source is the helpImage extra read in initView.
            new HelpDialog(this, R.style.CustemDialog).setSrc(helpImage).show();
        } else if (id == R.id.shuaxinLL) {
            Toast.makeText(LiveActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.closeLL) {
            finish();
        } else if (id == R.id.studentYYAIV) {//静音切换
            // Toggles the microphone on the local recorder and keeps this user's mic icon in step.
            // Attached audio is detached and the off icon shown; otherwise audio is attached and
            // the on icon shown.
            if (recorder.isAudioAttached()) {
                recorder.detachAudio();
                studentYYAIV.setImageResource(R.mipmap.live_luyin_no);
            } else {
                recorder.attachAudio();
                studentYYAIV.setImageResource(R.mipmap.live_luyin);
            }
        }
    }


    /**
     * Passes a null avatar; the second argument becomes the user name in the join model.
     */
    private void enter(String joinCode, String userNumber, LPConstants.LPUserType userType) {
        enterRoom(joinCode, userNumber, userType, null);
    }

    /**
     * Clears progressDialog so the first onLaunchSteps call builds a fresh one. The SDK reports
     * progress, failure or success through this listener: a launch error finishes the activity,
     * and success hands the room to onInitSuccess.
     */
    private void enterRoom(String joinCode, final String username, LPConstants.LPUserType lpUserType, String avatar) {
        progressDialog = null;
        LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel(joinCode, username, avatar, lpUserType);
        liveRoom = LiveSDK.enterRoom(getApplicationContext(), model, new LPRoomStatusListener() {
            @Override
            public void onQuitRoom() {

            }

            @Override
            public void onLaunchError(LPError error) {
                Log.e("error", error.getCode() + " " + error.getMessage());
                finish();
            }

            @Override
            public void onLaunchSteps(int step, int totalSteps) {
                Log.i("init steps", "step:" + step + "/" + totalSteps);
                // The dialog is built on the first step and reused for later ones. Its maximum is
                // fixed at 4, so step 2 fills half the bar whatever totalSteps is.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(LiveActivity.this);
                    progressDialog.setTitle("进入直播间中");
                    progressDialog.setCancelable(false);
                    progressDialog.setMax(4);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.show();
                }
                progressDialog.setProgress(step);
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                // Closes the launch progress dialog before setup continues.
                LiveActivity.this.progressDialog.dismiss();
                KLog.e("onLaunchSuccess");
                onInitSuccess(liveRoom);
            }

            @Override
            public void onLivingError(LPError error) {

            }
        });
    }

    /*
          监听消息回调
         */
    @Subscriber(tag = App.UPDATE_TEXT)
    public void updateText(String text) {
        // Receives score text posted under App.UPDATE_TEXT and shows it in jifenTV. The sound is
        // stopped, reloaded and restarted so each update plays it from the beginning. The like
        // animation then plays in the now-visible frame.
        KLog.e(text);
        jifenTV.setText(text);
        findViewById(R.id.donghuaFL).setVisibility(View.VISIBLE);
        SoundPlayer.getInstance().stop();
        SoundPlayer.getInstance().setRaw(this, R.raw.add_fgb);
        SoundPlayer.getInstance().start();
        lottie_likeanim.playAnimation();
    }

    /**
     * Returns early when the recorder is already publishing, so repeated calls do not publish
     * again. The preview is bound before video is attached and published. The mic icon is set to
     * off because this path attaches no audio; the media-control handler or the mute button
     * attaches it.
     */
    private void pushLocalStream() {//开启本地流
        if (recorder == null) {
            recorder = liveRoom.getRecorder();
        }
        if (recorder.isPublishing()) return;
        lpCameraFL.setVisibility(View.VISIBLE);
        lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
        lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
        recorder.setPreview(lpCameraView);
        recorder.attachVideo();
        recorder.publish();
        studentNameTV.setText(userName);
        findViewById(R.id.studentAIV).setVisibility(View.GONE);
        studentYYAIV.setImageResource(R.mipmap.live_luyin_no);
    }


    private void onInitSuccess(LiveRoom liveRoom) {
        // Permission checks run first. Then the room is stored, the title is shown, and the
        // teacher's name is shown if class is on and a teacher is presenting.
        Utils.checkCameraPermission(this);
        Utils.checkMicPermission(this);
        this.liveRoom = liveRoom;
        courseTitleTV.setText(liveRoom.getRoomInfo().title);
        if (liveRoom.isClassStarted() && liveRoom.getPresenterUser() != null &&
                liveRoom.getPresenterUser().getType() == LPConstants.LPUserType.Teacher) {
            teacherNameTV.setText(liveRoom.getPresenterUser().getName());
        }
        KLog.e("onInitSuccess3");
        // A user whose type differs from the expected role gets a toast, and the activity finishes
        // before any subscription is registered.
        if (liveRoom.getCurrentUser().getType() != LPConstants.LPUserType.from(App.USER_TYPE_I)) {
            this.showToast("账号身份不符");
            finish();
            return;
        }
        subscribess();
    }

    /**
     * pushLocalStream runs first so the recorder exists for the handlers below. The player is
     * fetched before any handler can play a stream. Each observer is added to compositeDisposable
     * and delivers on the main thread.
     */
    private void subscribess() {
        pushLocalStream();
        lpPlayer = liveRoom.getPlayer();
        compositeDisposable.add(liveRoom.getToolBoxVM()
                .getObservableOfAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Only awards addressed to this user's number are forwarded. The event map
                    // carries the award type and a count of "1", and nothing is sent when
                    // absSDKInstance is null.
                    if (model.value.to.equals(liveRoom.getCurrentUser().getNumber())) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", model.value.awardType);
                        map.put("num", "1");
                        if (absSDKInstance != null)
                            absSDKInstance.fireGlobalEventCallback(App.AWARD_EVENT, map);
                    }
                }));

        //老师自定义消息
        compositeDisposable.add(liveRoom.getChatVM()
                .getObservableOfReceiveMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Only teacher messages are read. The five exact texts map to modes 1 to 5 for
                    // setStatus, and any other text is ignored. setStatus has no branch for 4 or
                    // 5, so those two texts only log.
                    if (model.getFrom().getType() == LPConstants.LPUserType.Teacher) {//拿到老师发来的自定义消息：切换到上课模式
                        if (model.getContent().equals("画板")) {
                            KLog.d("画板");
                            setStatus(1);
                        } else if (model.getContent().equals("画廊")) {
                            KLog.d("画廊");
                            setStatus(2);
                        } else if (model.getContent().equals("听课")) {
                            KLog.d("听课");
                            setStatus(3);
                        } else if (model.getContent().equals("课前准备")) {
                            KLog.d("课前准备");
                            setStatus(4);
                        } else if (model.getContent().equals("一对一学习")) {
                            KLog.d("一对一学习");
                            setStatus(5);
                        }
                    }
                }));

        //媒体发布监听
        compositeDisposable.add(liveRoom.getSpeakQueueVM()
                .getObservableOfMediaPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    KLog.e("当前台上新学生");
                    Log.e("media_publish", "media_publish " +model.toString());
                    // The teacher's main camera only updates the teacher mic icon here; its video
                    // is handled by the active-users handler.
                    if (model.getUser().getType() == LPConstants.LPUserType.Teacher && model.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
                        if (model.isAudioOn()) {
                            teacherYYAIV.setImageResource(R.mipmap.live_luyin);
                        } else {
                            teacherYYAIV.setImageResource(R.mipmap.live_luyin_no);
                        }
                    }
                    // A teacher media-file stream goes to playVadio, which shows it in the main
                    // teacher view when it has both video and audio.
                    if (model.getUser().getType() == LPConstants.LPUserType.Teacher && model.getMediaSourceType() == LPConstants.MediaSourceType.Media) {
                        playVadio(model);
                    }
                    // A student whose media id is already listed only logs, and the return ends
                    // this handler, so unLineUserIds and the grid stay as they are.
                    if (model.getUser().getType() == LPConstants.LPUserType.Student) {
                        for (int i = 0; i < mediaModelList.size(); i++) {
                            if (Objects.equals(mediaModelList.get(i).getMediaId(), model.getMediaId())) {
                                if (model.isVideoOn() || model.isAudioOn()) {
                                    KLog.e("当前台上新学生isVideoOn");
                                } else {
                                    KLog.e("当前台上新学生isVideoOn---");
                                }
                                return;
                            }
                        }
                        // When the publisher is this user, the raise-hand button is hidden and the
                        // camera is published again to lpCameraView, or started through
                        // pushLocalStream if there is no recorder yet. Other students are appended
                        // to both parallel lists.
                        if (Objects.equals(model.getUser().getUserId(), liveRoom.getCurrentUser().getUserId())) {
                            KLog.e("当前台上新学生自己");
                            jushouAIV.setVisibility(View.GONE);
                            if (recorder != null) {
                                lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
                                lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                                recorder.setPreview(lpCameraView);
                                recorder.attachVideo();
                                recorder.publish();
                                lpCameraFL.setVisibility(View.VISIBLE);
                                findViewById(R.id.studentAIV).setVisibility(View.GONE);
                            } else {
                                pushLocalStream();
                            }
                        } else {
                            mediaModelList.add(model);
                            remoteVideoContainerLl.add(new UserLiveView(this));
                        }
                        // Removes only the first matching id; the remove handler never adds the
                        // same id twice.
                        for (int i = 0; i < unLineUserIds.size(); i++) {
                            if (unLineUserIds.get(i).equals(model.getUser().getUserId())) {
                                unLineUserIds.remove(i);
                                break;
                            }
                        }
                        // setLiveListLL rebuilds both lists from the SDK's active-user list, so
                        // the entry appended above is replaced by that list's contents.
                        setLiveListLL(null);
                    }
                }));

        compositeDisposable.add(liveRoom.getMediaVM()
                .getObservableOfCloudVideo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Only logs cloud-video events; the layout does not change.
                    KLog.e(model.getUser().getType());
                    KLog.e(model.getMediaId());
                    KLog.e(model.isVideoOn());
                }));


        //当前台上的所有人
        compositeDisposable.add(liveRoom.getSpeakQueueVM()
                .getObservableOfActiveUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // An empty list leaves all state as it was. Otherwise both parallel lists are
                    // rebuilt from this event. The teacher's main camera is stored and its media
                    // id tagged on both teacher views, a teacher media file goes to playVadio, and
                    // each student is added. This pass adds every student in the event, including
                    // the current user and ids in unLineUserIds.
                    if (model.size() == 0) {
                        KLog.e("当前无人发言");
                    } else {
                        remoteVideoContainerLl.clear();
                        mediaModelList.clear();
                        for (IMediaModel iMediaModel : model) {
                            KLog.e(iMediaModel.getUser().getType());
                            if (iMediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                                if (iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
                                    teacherMediaModel = iMediaModel;
                                    teacherNameTV.setText(iMediaModel.getUser().getName());
                                    // The tag on teacherUserLPVVV is what setTeacherLive later
                                    // passes to the player as the teacher media id.
                                    teacherLPVVV.setTag(iMediaModel.getMediaId());
                                    teacherUserLPVVV.setTag(iMediaModel.getMediaId());
                                    // Video is bound to both teacher views at once; their
                                    // visibility decides which one the user sees.
                                    if (iMediaModel.isVideoOn() || iMediaModel.isAudioOn()) {//老师视频开关和声音开关
                                        if (iMediaModel.isVideoOn()) {
                                            lpPlayer.playVideo(teacherMediaModel.getMediaId(), teacherLPVVV);
                                            lpPlayer.playVideo(teacherMediaModel.getMediaId(), teacherUserLPVVV);
                                        }
                                        if (iMediaModel.isAudioOn()) {
                                            lpPlayer.playAudio(teacherMediaModel.getMediaId());
                                        }
                                    }
                                    // Applies the intent mode once the teacher camera appears,
                                    // except 0 and 2, which are left for huoLangModel and
                                    // setTeacherLive to decide.
                                    if (liveType != 0 && liveType != 2) {
                                        setStatus(liveType);
                                    }
                                }
                                if (iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media) {
                                    playVadio(iMediaModel);
                                }
                            } else if (iMediaModel.getUser().getType() == LPConstants.LPUserType.Student) {
                                remoteVideoContainerLl.add(new UserLiveView(this));
                                mediaModelList.add(iMediaModel);
                            }
                        }
                        // The grid is rebuilt only when at least one student came in. With only
                        // the teacher present, shipinLL keeps its current children.
                        if (mediaModelList.size() > 0) {
                            KLog.e("当前台上有学生");
                            huoLangModel();
                        }
                    }
                }));

        //上课开始回调
        compositeDisposable.add(liveRoom.getObservableOfClassStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // For students, the current progressDialog, such as the class-end waiting
                    // spinner, is dismissed when class starts.
                    showToast("上课啦！！");
                    if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                        KLog.e("上课啦！！");
                        progressDialog.dismiss();
                    }
                }));

        //媒体控制回控制当前用户——开关主摄像头，视频，音频等异常
        compositeDisposable.add(liveRoom.getSpeakQueueVM()
                .getObservableOfMediaControl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Acts only on control messages for this user, and only when a recorder
                    // exists. Turning video on while it is not attached stops any running publish,
                    // rebinds the preview, attaches video, publishes again and rebuilds the grid;
                    // turning it off detaches video. Audio follows the same on/off rule and keeps
                    // this user's mic icon in step.
                    KLog.e(model.getUser().getType());
                    if (Objects.equals(model.getUser().getUserId(), liveRoom.getCurrentUser().getUserId())) {
                        if (recorder != null) {
                            if (model.isVideoOn()) {
                                if (!recorder.isVideoAttached()) {
                                    if (recorder.isPublishing()) {
                                        recorder.stopPublishing();
                                    }
                                    lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
                                    lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                                    recorder.setPreview(lpCameraView);
                                    recorder.attachVideo();
                                    recorder.publish();
                                    lpCameraFL.setVisibility(View.VISIBLE);
                                    jushouAIV.setVisibility(View.GONE);
                                    findViewById(R.id.studentAIV).setVisibility(View.GONE);
                                    setLiveListLL(null);
                                }
                            } else {
                                if (recorder.isVideoAttached()) {
                                    recorder.detachVideo();
                                }
                            }
                            if (model.isAudioOn()) {
                                if (!recorder.isAudioAttached()) {
                                    recorder.attachAudio();
                                    studentYYAIV.setImageResource(R.mipmap.live_luyin);
                                }
                            } else {
                                if (recorder.isAudioAttached()) {
                                    recorder.detachAudio();
                                    studentYYAIV.setImageResource(R.mipmap.live_luyin_no);
                                }
                            }
                        }
                    }
                }));

        //下课回调
        compositeDisposable.add(liveRoom.getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Students get a non-cancelable spinner that waits for the next class. Its
                    // button closes it and finishes the activity; if the next class starts, the
                    // class-start handler dismisses it instead. Any other role finishes at once.
                    showToast("下课啦！！");
                    if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                        progressDialog = null;
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setTitle("下课啦");
                        progressDialog.setMessage("等待老师上课中。。。");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "结束等待，退出直播间", (dialogInterface, i) -> {
                            KLog.e("结束等待，退出直播间");
                            progressDialog.dismiss();
                            finish();
                        });
                        progressDialog.show();
                    } else {
                        finish();
                    }
                }));

        //进入房间回调
        compositeDisposable.add(liveRoom.getOnlineUserVM()
                .getObservableOfUserIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    KLog.e(model.getUser().getName() + "进入房间");
                }));

        //退出房间回调
        compositeDisposable.add(liveRoom.getOnlineUserVM()
                .getObservableOfUserOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Rebuilds the grid with the departed user's id excluded.
                    setLiveListLL(model.getUserId());
                }));

        //公告修改回调
        compositeDisposable.add(liveRoom.getObservableOfAnnouncementChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {

                    // The link button only shows a toast with the link and opens nothing. Empty
                    // content shows a placeholder message and no confirm button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setTitle("公告");
                    if (!TextUtils.isEmpty(model.getLink())) {
                        builder.setNegativeButton("点击跳转到链接", (dialog, which) -> showToast("跳转到" + model.getLink()));
                    }
                    if (TextUtils.isEmpty(model.getContent())) {
                        builder.setMessage("公告没有内容");
                    } else {
                        builder.setMessage(model.getContent());
                        builder.setPositiveButton("确认收到", (dialog, which) -> {
                        });
                    }
                    builder.show();
                }));

        //录课状态
        compositeDisposable.add(liveRoom.getObservableOfCloudRecordStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Status values 1, 2 and 0 are logged; other values are ignored.
                    if (model.status == 1) {
                        KLog.a("正在录制");
                    } else if (model.status == 2) {
                        KLog.a("暂停录制");
                    } else if (model.status == 0) {
                        KLog.a("停止录制");
                    }
                }));

        //账号登陆冲突
        compositeDisposable.add(liveRoom.getObservableOfLoginConflict()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> showLoginConflict(model.getConflictEndType().getType())));

        // Shown when class has not started. It cannot be cancelled, and its only button finishes
        // the activity. show does not block, so the subscriptions below are still registered.
        if (!liveRoom.isClassStarted()) {//准备上课
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(this);
            }
            alertDialog.setTitle("未上课");
            alertDialog.setMessage("当前还未上课");
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("确认", (dialog, which) -> finish());
            alertDialog.show();
        }

        //邀请发言回调
        compositeDisposable.add(liveRoom.getSpeakQueueVM()
                .getObservableOfSpeakInvite()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    KLog.e("邀请发言回调");
                    // Replies at once through sendSpeakInvite with 0, without asking the user.
                    liveRoom.getSpeakQueueVM().sendSpeakInvite(0);
                }));

        //用户上台监听
        compositeDisposable.add(liveRoom.getOnlineUserVM()
                .getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // When this user is added to the stage, the raise-hand button is hidden and
                    // the camera is published, or started through pushLocalStream. For any user,
                    // the id is dropped from unLineUserIds and the grid is rebuilt.
                    KLog.e("用户上台监听");
                    if (Objects.equals(model.getUser().getUserId(), liveRoom.getCurrentUser().getUserId())) {
                        KLog.e("当前用户上台监听");
                        jushouAIV.setVisibility(View.GONE);
                        if (recorder != null) {
                            lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
                            lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                            recorder.setPreview(lpCameraView);
                            recorder.attachVideo();
                            recorder.publish();
                            lpCameraFL.setVisibility(View.VISIBLE);
                            findViewById(R.id.studentAIV).setVisibility(View.GONE);
                        } else {
                            pushLocalStream();
                        }
                    }
                    for (int i = 0; i < unLineUserIds.size(); i++) {
                        if (unLineUserIds.get(i).equals(model.getUser().getUserId())) {
                            unLineUserIds.remove(i);
                            break;
                        }
                    }
                    setLiveListLL(null);
                }));

        //用户下台监听
        compositeDisposable.add(liveRoom.getOnlineUserVM()
                .getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // When this user leaves the stage, publishing stops but the preview stays
                    // attached and visible, and the raise-hand button comes back. The user id is
                    // added to unLineUserIds only if it is not already there. In both cases the
                    // grid is rebuilt with that id excluded.
                    KLog.e("用户下台监听");
                    if (Objects.equals(model.getUser().getUserId(), liveRoom.getCurrentUser().getUserId())) {
                        KLog.e("当前用户下台监听");
                        if (recorder != null) {
                            recorder.stopPublishing();
                            lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
                            lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                            recorder.setPreview(lpCameraView);
                            recorder.attachVideo();
                            lpCameraFL.setVisibility(View.VISIBLE);
                            findViewById(R.id.studentAIV).setVisibility(View.GONE);
                        }
                        jushouAIV.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < unLineUserIds.size(); i++) {
                        if (unLineUserIds.get(i).equals(model.getUser().getUserId())) {
                            setLiveListLL(model.getUser().getUserId());
                            return;
                        }
                    }
                    unLineUserIds.add(model.getUser().getUserId());
                    setLiveListLL(model.getUser().getUserId());
                }));

        //举手发言申请的响应
        compositeDisposable.add(liveRoom.getSpeakQueueVM()
                .getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Only an agreed request from this user starts publishing; the grid is rebuilt
                    // for every response.
                    if (liveRoom.getCurrentUser().getUserId().equals(model.getUser().getUserId()) && model.isApplyAgreed()) {
                        jushouAIV.setVisibility(View.GONE);
                        if (recorder != null) {
                            lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
                            lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                            recorder.setPreview(lpCameraView);
                            recorder.attachVideo();
                            recorder.publish();
                            lpCameraFL.setVisibility(View.VISIBLE);
                            findViewById(R.id.studentAIV).setVisibility(View.GONE);
                        } else {
                            pushLocalStream();
                        }
                    }
                    setLiveListLL(null);
                }));

        //学生是否接收邀请发言的响应
        compositeDisposable.add(liveRoom.getSpeakQueueVM()
                .getObservableOfSpeakInviteRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    KLog.e("学生是否接收邀请发言的响应");
                }));

        // The whiteboard is tied to the activity lifecycle and the room before its listeners are
        // set. Page turning is allowed once the view reports that it is attached.
        pptView.addLifecycle(getLifecycle());
        pptView.setFlingEnable(true);
        pptView.attachLiveRoom(liveRoom);
        pptView.setPPTBackground(ContextCompat.getDrawable(this, R.drawable.ppt_back));
        pptView.setPPTStatusListener(new SimplePPTStatusListener() {
            @Override
            public void onPPTViewAttached() {
                pptView.setPPTTurnPagesAuth(true);
            }
        });
        pptView.setOnViewTapListener((view, x, y) -> {
            // With the text tool selected, a tap opens the text editor, replacing any editor view
            // already in the container.
            if (pptView.getPPTShapeType() == LPConstants.ShapeType.Text) {
                textEditContainerFl.removeAllViews();
                textEditContainerFl.addView(textEditFrameLayout.getView());
            }
        });
        // Double taps only show toasts: one for the whiteboard itself, one with the tapped shape's
        // id.
        pptView.setOnDoubleTapListener(new OnDoubleTapListener2() {
            @Override
            public void onDoubleTapConfirmed() {
                LiveActivity.this.showToast("双击PPT");
            }

            @Override
            public void onDoubleTapOnShape(Shape shape) {
                LiveActivity.this.showToast(shape.id);
            }
        });
    }

    private void setStatusT(int type1) {
    }

    /**
     * Applies a layout mode: 1 shows the whiteboard with the teacher in the small view, 2 the
     * student grid, 3 the teacher in the full view. Other values, including the 4 and 5 sent from
     * chat, change nothing. Modes 1 and 3 play teacherMediaModel, which is set once the teacher's
     * main camera appears in the active user list; before that they switch the layout alone.
     */
    private void setStatus(int type) {
        if (type == 1) {//画板(白板)模式
            liveType = 1;
            // Mode 1 hides the grid and the main teacher view, and shows teacherUserLPVVV and the
            // whiteboard frame.
            shipinLL.setVisibility(View.GONE);
            teacherLPVVV.setVisibility(View.GONE);
            teacherUserLPVVV.setVisibility(View.VISIBLE);
            // The teacher stream is closed and then bound to teacherUserLPVVV, the small view used
            // in this mode, once the teacher camera has been seen.
            if (teacherMediaModel != null) {
                lpPlayer.playAVClose(teacherMediaModel.getMediaId());
                lpPlayer.playVideo(teacherMediaModel.getMediaId(), teacherUserLPVVV);
                playAudio(teacherMediaModel, teacherMediaModel.getMediaId(), 1);
            }
            teacherUserImageAIV.setImageResource(R.mipmap.teacher_back);
            findViewById(R.id.PPTFL).setVisibility(View.VISIBLE);
            // If this user is publishing, the preview is bound back to lpCameraView and shown in
            // its frame, with the placeholder and raise-hand button hidden. A preview that is not
            // publishing is left as it is.
            if (recorder != null) {
                if (recorder.isPublishing()) {
                    lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
                    lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                    recorder.setPreview(lpCameraView);
                    lpCameraView.setVisibility(View.VISIBLE);
                    lpCameraFL.setVisibility(View.VISIBLE);
                    findViewById(R.id.studentAIV).setVisibility(View.GONE);
                    jushouAIV.setVisibility(View.GONE);
                }
            }
        } else if (type == 2) {//画廊模式：设置师生视频和学生视频
            // Mode 2 hides both teacher views and the whiteboard, shows the grid and rebuilds it
            // from the SDK's active-user list.
            liveType = 2;
            teacherLPVVV.setVisibility(View.GONE);
            teacherUserLPVVV.setVisibility(View.GONE);
            shipinLL.setVisibility(View.VISIBLE);
            teacherUserImageAIV.setImageResource(R.mipmap.teacher_back_on_tai);
            findViewById(R.id.PPTFL).setVisibility(View.GONE);
            setLiveListLL(null);
        } else if (type == 3) {//切换到听课模式：隐藏师生视频、学生视频和白板，显示老师视频、自己
            // Mode 3 hides the grid, the small teacher view and the whiteboard, and plays the
            // teacher in teacherLPVVV.
            liveType = 3;
            shipinLL.setVisibility(View.GONE);
            teacherUserLPVVV.setVisibility(View.GONE);
            teacherLPVVV.setVisibility(View.VISIBLE);
            if (teacherMediaModel != null) {
                lpPlayer.playAVClose(teacherMediaModel.getMediaId());
                lpPlayer.playVideo(teacherMediaModel.getMediaId(), teacherLPVVV);
                playAudio(teacherMediaModel, teacherMediaModel.getMediaId(), 1);
            }
            teacherUserImageAIV.setImageResource(R.mipmap.teacher_back_on_tai);
            findViewById(R.id.PPTFL).setVisibility(View.GONE);
            // Handles this user's preview the same way as mode 1.
            if (recorder != null) {
                if (recorder.isPublishing()) {
                    lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
                    lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                    recorder.setPreview(lpCameraView);
                    lpCameraFL.setVisibility(View.VISIBLE);
                    lpCameraView.setVisibility(View.VISIBLE);
                    findViewById(R.id.studentAIV).setVisibility(View.GONE);
                    jushouAIV.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only a stream with both video and audio on takes the main teacher view, replacing the grid
     * and the whiteboard. playAudio gets title 3, so no mic icon changes. Otherwise the current
     * liveType is applied again: 2 rebuilds the grid, 1 and 3 restore their layouts, and 0 changes
     * nothing.
     */
    private void playVadio(IMediaModel iMediaModel) {
        if (iMediaModel.isVideoOn() && iMediaModel.isAudioOn()) {//老师视频开关和声音开关
            shipinLL.setVisibility(View.GONE);
            teacherLPVVV.setVisibility(View.VISIBLE);
            lpPlayer.playAVClose(iMediaModel.getMediaId());
            lpPlayer.playVideo(iMediaModel.getMediaId(), teacherLPVVV);
            playAudio(iMediaModel, iMediaModel.getMediaId(), 3);
            findViewById(R.id.PPTFL).setVisibility(View.GONE);
        } else {
            setStatus(liveType);
        }
    }

    //刷新台上学生列表：排除自己、指定用户和已下台用户
    private synchronized void setLiveListLL(String userId) {
        List<IMediaModel> userList = liveRoom.getSpeakQueueVM().getActiveUserList();
        mediaModelList.clear();
        remoteVideoContainerLl.clear();
        for (int i = 0; i < userList.size(); i++) {
            boolean isUnLine = false;
            for (int i1 = 0; i1 < unLineUserIds.size(); i1++) {
                // A match sets the flag; the loop keeps going, but the result is the same.
                if (userList.get(i).getUser().getUserId().equals(unLineUserIds.get(i1))) {
                    isUnLine = true;
                }
            }
            if (userList.get(i).getUser().getType() == LPConstants.LPUserType.Student && !Objects.equals(userList.get(i).getUser().getUserId(), liveRoom.getCurrentUser().getUserId()) && !userList.get(i).getUser().getUserId().equals(userId) && !isUnLine) {
                mediaModelList.add(userList.get(i));
                remoteVideoContainerLl.add(new UserLiveView(this));
            }
        }
        huoLangModel();
    }

    /**
     * Rebuilds shipinLL from mediaModelList. The tile count is the remote students plus one if
     * this user is publishing (isCame), and it picks the grid shape. Up to 2 tiles is one row of
     * two, up to 4 is two rows of two, up to 9 is three rows of three, and up to 12 is three rows
     * of four. Remote streams are closed before being bound to the new tiles.
     */
    private void huoLangModel() {
        if (teacherMediaModel != null) {
            teacherNameTV.setText(teacherMediaModel.getUser().getName());
        }
        shipinLL.removeAllViews();
        KLog.e("huoLangModel");
        boolean isCame = recorder != null && recorder.isPublishing();
        if (mediaModelList.size() > 0) {
            for (int i = 0; i < mediaModelList.size(); i++) {
                lpPlayer.playAVClose(mediaModelList.get(i).getMediaId());
            }
            // A single remote student with no local stream is laid out on its own. In mode 2 the
            // teacher, once seen, is appended as a second half-width tile. Otherwise the loop runs
            // over userList_L2 alone, so only the student tile is added.
            if (mediaModelList.size() == 1 && !isCame) {
                // container_L2 has one view more than the remote list, so indexing stays in range
                // when the teacher is appended. One student plus the teacher in mode 2 gives two
                // models and two views.
                List<UserLiveView> container_L2 = new ArrayList<>(remoteVideoContainerLl);
                container_L2.add(new UserLiveView(this));
                List<IMediaModel> userList_L2 = new ArrayList<>(mediaModelList);
                if (liveType == 2 && teacherMediaModel != null) {
                    userList_L2.add(teacherMediaModel);
                    lpPlayer.playAVClose(teacherMediaModel.getMediaId());
                }
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setWeightSum(2.0f);
                shipinLL.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                for (int i = 0; i < userList_L2.size(); i++) {
                    UserLiveView userLiveView = container_L2.get(i);
                    userLiveView.setData(userList_L2.get(i));
                    userLiveView.setTag(userList_L2.get(i).getMediaId());
                    // Width 0 with weight 1 out of a weight sum of 2 makes each tile half the row,
                    // so a lone student fills the left half.
                    linearLayout.addView(userLiveView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    if (userList_L2.get(i).isVideoOn()) {
                        lpPlayer.playVideo(userList_L2.get(i).getMediaId(), userLiveView.getLpVideoView());
                    }
                    // Title 3 leaves both mic icons as they are.
                    playAudio(userList_L2.get(i), userList_L2.get(i).getMediaId(), 3);
                }
                // When not publishing, the camera is still attached to lpCameraView as a local
                // preview, and the raise-hand button is shown.
                if (recorder != null) {
                    if (!recorder.isPublishing()) {
                        lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
                        lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                        recorder.setPreview(lpCameraView);
                        recorder.attachVideo();
                        lpCameraFL.setVisibility(View.VISIBLE);
                        jushouAIV.setVisibility(View.VISIBLE);
                    }
                }
                // Returns unless liveType is 0 or 2 and teacherLPVVV is hidden. For example,
                // liveType 1 returns here, while liveType 0 with the teacher view hidden switches
                // to the gallery layout below.
                if ((liveType != 0 && liveType != 2) || (liveType == 3 || teacherLPVVV.getVisibility() == View.VISIBLE))
                    return;
                //切换老师模式，并且隐藏ppt
                liveType = 2;
                shipinLL.setVisibility(View.VISIBLE);
                teacherLPVVV.setVisibility(View.GONE);
                teacherUserImageAIV.setImageResource(R.mipmap.teacher_back_on_tai);
                teacherUserLPVVV.setVisibility(View.GONE);
                findViewById(R.id.PPTFL).setVisibility(View.GONE);
            } else {//大于一个摄像头视频
                // Reached with two or more remote students, or one plus this user's camera. A
                // total of 2 is one row of two cells.
                if (mediaModelList.size() + (isCame ? 1 : 0) <= 2) {//两个摄像头视频
                    LinearLayout linearLayout = new LinearLayout(this);
                    shipinLL.addView(linearLayout);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setWeightSum(2.0f);
                    int i2 = 0;
                    // i2 walks the remote list. A cell past its end gets this user's camera only
                    // in mode 2, and otherwise a dark filler view. Example: one remote student
                    // plus this user's camera in mode 2 gives the student in cell 0 and the camera
                    // in cell 1.
                    for (int i1 = 0; i1 < 2; i1++) {
                        UserLiveView liveView;
                        if (i2 >= remoteVideoContainerLl.size()) {
                            liveView = null;
                        } else {
                            liveView = remoteVideoContainerLl.get(i2);
                        }
                        if (liveView == null) {
                            if (isCame) {
                                if (liveType == 2) {
                                    // The recorder's preview moves to a new camera view in the
                                    // grid, so lpCameraFL is hidden and studentAIV is shown in its
                                    // place.
                                    LPCameraView cameraView = createLPCameraView();//添加本地视频
                                    recorder.setPreview(cameraView);
                                    linearLayout.addView(cameraView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                    findViewById(R.id.studentAIV).setVisibility(View.VISIBLE);
                                    lpCameraFL.setVisibility(View.GONE);
                                } else {
                                    View view = new View(this);
                                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                    view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_101010));
                                    linearLayout.addView(view);
                                }
                            } else {
                                View view = new View(this);
                                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_101010));
                                linearLayout.addView(view);
                            }
                        } else {
                            liveView.setData(mediaModelList.get(i2));
                            linearLayout.addView(liveView);
                            liveView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                            liveView.setTag(mediaModelList.get(i2).getMediaId());
                            playAudio(mediaModelList.get(i2), mediaModelList.get(i2).getMediaId(), 3);
                            if (mediaModelList.get(i2).isVideoOn()) {
                                lpPlayer.playVideo(mediaModelList.get(i2).getMediaId(), liveView.getLpVideoView());
                            }
                        }
                        i2++;
                    }
                    // The total here is at least 2, so setTeacherLive gets false. If it then
                    // switches to the gallery, it shows teacherUserLPVVV.
                    setTeacherLive(mediaModelList.size() + (isCame ? 1 : 0) == 1);//如果是1的话，显示图片，如果是0则不显示图片
                } else if (mediaModelList.size() + (isCame ? 1 : 0) <= 4) {//四个摄像头视频
                    int i2 = 0;
                    for (int i1 = 0; i1 < 2; i1++) {
                        LinearLayout linearLayout = new LinearLayout(this);
                        shipinLL.addView(linearLayout);
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setWeightSum(2.0f);

                        for (int i3 = 0; i3 < 2; i3++) {
                            UserLiveView liveView;
                            if (i2 >= remoteVideoContainerLl.size()) {
                                liveView = null;
                            } else {
                                liveView = remoteVideoContainerLl.get(i2);
                            }
                            if (liveView == null) {
                                if (isCame) {
                                    if (liveType == 2) {
                                        LPCameraView cameraView = createLPCameraView();//添加本地视频
                                        recorder.setPreview(cameraView);
                                        linearLayout.addView(cameraView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                        isCame = false;
                                        findViewById(R.id.studentAIV).setVisibility(View.VISIBLE);
                                        lpCameraFL.setVisibility(View.GONE);
                                    } else {
                                        View view = new View(this);
                                        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                        view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_101010));
                                        linearLayout.addView(view);
                                    }
                                } else {
                                    View view = new View(this);
                                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                    view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_101010));
                                    linearLayout.addView(view);
                                }
                            } else {
                                liveView.setData(mediaModelList.get(i2));
                                linearLayout.addView(liveView);
                                liveView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                liveView.setTag(mediaModelList.get(i2).getMediaId());
                                playAudio(mediaModelList.get(i2), mediaModelList.get(i2).getMediaId(), 3);
                                if (mediaModelList.get(i2).isVideoOn()) {
                                    lpPlayer.playVideo(mediaModelList.get(i2).getMediaId(), liveView.getLpVideoView());
                                }
                            }
                            i2++;
                        }
                    }
                    // Every case reaching this branch has at least two remote students, so the
                    // argument is false.
                    setTeacherLive(mediaModelList.size() == 1);
                } else if (mediaModelList.size() + (isCame ? 1 : 0) <= 9) {//9个摄像头视频
                    int i2 = 0;
                    for (int i1 = 0; i1 < 3; i1++) {
                        LinearLayout linearLayout = new LinearLayout(this);
                        shipinLL.addView(linearLayout);
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setWeightSum(3.0f);
                        for (int i3 = 0; i3 < 3; i3++) {
                            UserLiveView liveView;
                            if (i2 >= remoteVideoContainerLl.size()) {
                                liveView = null;
                            } else {
                                liveView = remoteVideoContainerLl.get(i2);
                            }
                            if (liveView == null) {
                                if (isCame) {
                                    if (liveType == 2) {
                                        LPCameraView cameraView = createLPCameraView();//添加本地视频
                                        recorder.setPreview(cameraView);
                                        linearLayout.addView(cameraView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                        isCame = false;
                                        findViewById(R.id.studentAIV).setVisibility(View.VISIBLE);
                                        lpCameraFL.setVisibility(View.GONE);
                                    } else {
                                        View view = new View(this);
                                        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                        view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_101010));

                                        linearLayout.addView(view);
                                    }
                                } else {
                                    View view = new View(this);
                                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                    view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_101010));

                                    linearLayout.addView(view);
                                }
                            } else {
                                liveView.setData(mediaModelList.get(i2));
                                linearLayout.addView(liveView);
                                liveView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                liveView.setTag(mediaModelList.get(i2).getMediaId());
                                playAudio(mediaModelList.get(i2), mediaModelList.get(i2).getMediaId(), 3);
                                if (mediaModelList.get(i2).isVideoOn()) {
                                    lpPlayer.playVideo(mediaModelList.get(i2).getMediaId(), liveView.getLpVideoView());
                                }
                            }
                            i2++;
                        }
                    }
                    setTeacherLive(mediaModelList.size() == 1);
                } else if (mediaModelList.size() +(isCame ? 1 : 0)<= 12) {//十二个摄像头视频
                    int i2 = 0;
                    for (int i1 = 0; i1 < 3; i1++) {
                        LinearLayout linearLayout = new LinearLayout(this);
                        shipinLL.addView(linearLayout);
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setWeightSum(4.0f);
                        for (int i3 = 0; i3 < 4; i3++) {
                            UserLiveView liveView;
                            if (i2 >= remoteVideoContainerLl.size()) {
                                liveView = null;
                            } else {
                                liveView = remoteVideoContainerLl.get(i2);
                            }
                            if (liveView == null) {
                                if (isCame) {
                                    if (liveType == 2) {
                                        LPCameraView cameraView = createLPCameraView();//添加本地视频
                                        recorder.setPreview(cameraView);
                                        linearLayout.addView(cameraView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                        isCame = false;
                                        findViewById(R.id.studentAIV).setVisibility(View.VISIBLE);
                                        lpCameraFL.setVisibility(View.GONE);
                                    } else {
                                        View view = new View(this);
                                        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                        view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_101010));
                                        linearLayout.addView(view);
                                    }
                                } else {
                                    View view = new View(this);
                                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                    view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_101010));
                                    linearLayout.addView(view);
                                }
                            } else {
                                liveView.setData(mediaModelList.get(i2));
                                linearLayout.addView(liveView);
                                liveView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                liveView.setTag(mediaModelList.get(i2).getMediaId());
                                playAudio(mediaModelList.get(i2), mediaModelList.get(i2).getMediaId(), 3);
                                if (mediaModelList.get(i2).isVideoOn()) {
                                    lpPlayer.playVideo(mediaModelList.get(i2).getMediaId(), liveView.getLpVideoView());
                                }
                            }
                            i2++;
                        }
                    }
                    setTeacherLive(mediaModelList.size() == 1);
                }
                //最多显示12个摄像头视频
            }
        } else {//上麦或没上麦且在上课
            // No remote student is left. If this user is publishing in mode 2, the camera fills
            // the whole grid area. setTeacherLive(false) then decides whether to switch to the
            // gallery and show the teacher in the small view.
            if (recorder != null && recorder.isPublishing()) {//读取到台上有自己
                if (liveType == 2) {
                    LPCameraView cameraView = createLPCameraView();//添加本地视频
                    recorder.setPreview(cameraView);
                    shipinLL.addView(cameraView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    lpCameraFL.setVisibility(View.GONE);
                    findViewById(R.id.studentAIV).setVisibility(View.VISIBLE);
                }
                setTeacherLive(false);
            } else {
                // Not publishing: the camera is attached to lpCameraView only as a preview.
                if (recorder != null) {
                    lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
                    lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                    recorder.setPreview(lpCameraView);
                    recorder.attachVideo();
                    lpCameraFL.setVisibility(View.VISIBLE);
                    findViewById(R.id.studentAIV).setVisibility(View.GONE);
                }
                // With the teacher's video off or not seen yet, the whiteboard is shown in place of
                // the video areas.
                if (teacherMediaModel == null || !teacherMediaModel.isVideoOn()) {
                    shipinLL.setVisibility(View.GONE);
                    teacherLPVVV.setVisibility(View.GONE);
                    teacherUserLPVVV.setVisibility(View.GONE);
                    teacherUserImageAIV.setImageResource(R.mipmap.teacher_back_on_tai);
                    findViewById(R.id.PPTFL).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    //显示师生切换
    private void setTeacherLive(boolean isShow) {
        // First keeps an unpublished local preview in lpCameraFL with the raise-hand button
        // visible. It then applies the same gate as huoLangModel: it continues only for liveType 0
        // or 2 with teacherLPVVV hidden, and sets the mode to 2.
        if (recorder != null) {
            if (!recorder.isPublishing()) {
                lpCameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
                lpCameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                recorder.setPreview(lpCameraView);
                recorder.attachVideo();
                lpCameraFL.setVisibility(View.VISIBLE);
                jushouAIV.setVisibility(View.VISIBLE);
            }
        }
        if ((liveType != 0 && liveType != 2) || (liveType == 3 || teacherLPVVV.getVisibility() == View.VISIBLE))
            return;
        //切换老师模式，并且隐藏ppt
        liveType = 2;
        shipinLL.setVisibility(View.VISIBLE);
        // true hides both teacher views; false shows teacherUserLPVVV with the teacher stream. The
        // whiteboard frame is hidden either way.
        if (isShow) {//如果是1的话，显示图片，如果是0则不显示图片
            teacherLPVVV.setVisibility(View.GONE);
            teacherUserImageAIV.setImageResource(R.mipmap.teacher_back_on_tai);
            teacherUserLPVVV.setVisibility(View.GONE);
            findViewById(R.id.PPTFL).setVisibility(View.GONE);
        } else {
            teacherLPVVV.setVisibility(View.GONE);
            // Reads the teacher media id from the tag set in the active-user handler, together
            // with teacherMediaModel. The stream is closed before being rebound to this view.
            if (teacherMediaModel != null) {
                lpPlayer.playAVClose(teacherUserLPVVV.getTag().toString());
                lpPlayer.playVideo(teacherUserLPVVV.getTag().toString(), teacherUserLPVVV);
                playAudio(teacherMediaModel, teacherMediaModel.getMediaId(), 1);
            }
            teacherUserImageAIV.setImageResource(R.mipmap.teacher_back);
            teacherUserLPVVV.setVisibility(View.VISIBLE);
            findViewById(R.id.PPTFL).setVisibility(View.GONE);
        }
    }

    /**
     * Plays audio only when the model reports it on. Title 1 updates the teacher mic icon and 2
     * this user's icon; any other value, such as the 3 used for grid tiles, updates no icon.
     * Example: a grid tile with audio on and title 3 plays audio and leaves both icons unchanged.
     */
    private void playAudio(IMediaModel userMedia, String mediaId, int title) {
        if (userMedia.isAudioOn()) {
            lpPlayer.playAudio(mediaId);
            if (title == 1) {
                teacherYYAIV.setImageResource(R.mipmap.live_luyin);
            }else if (title == 2){
                studentYYAIV.setImageResource(R.mipmap.live_luyin);
            }
        }else {
            if (title == 1) {
                teacherYYAIV.setImageResource(R.mipmap.live_luyin_no);
            }else if (title == 2){
                studentYYAIV.setImageResource(R.mipmap.live_luyin_no);
            }
        }
    }

    /**
     * Each grid rebuild asks for a new view, since shipinLL.removeAllViews has discarded the
     * previous one.
     */
    private LPCameraView createLPCameraView() {
        LPCameraView cameraView = new LPCameraView(this);
        cameraView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
        cameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
        return cameraView;
    }

    private void showLoginConflict(int type) {
        // Converts the conflict type to a display name through Utils and shows it; the confirm
        // button finishes the activity. The builder leaves the dialog cancelable by default, so
        // dismissing it any other way keeps the screen open.
        String typeName = Utils.convertTypeToString(type);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您的账号在" + typeName + "上登陆");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LiveActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Opens the target screen only when class has started; otherwise it shows a toast.
     */
    public void moveToActivityAfterStart(Class clazz) {
        if (liveRoom.isClassStarted()) {
            moveToActivity(clazz);
        } else {
            showToast("未上课，不能进行此操作");
        }
    }

    /**
     * Starts the target activity with no extras; this activity is not finished.
     */
    public void moveToActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

}
