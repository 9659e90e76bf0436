/*
 * Base activity that fixes the orientation to landscape and lets subclasses stop start-up through
 * onBundle. It inflates the layout from getLayoutResID into a ViewHolder, then calls initView and
 * initData in that order. Subclasses that return true from isRegisterEvenBus are registered on the
 * event bus in onCreate and unregistered in onDestroy. Image loading goes through a Glide
 * RequestManager that is created on first use.
 */
package com.melmemex.uniplugin_live.commm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.bjyutils.toast.ToastCompat;
import com.baijiayun.glide.Glide;
import com.baijiayun.glide.RequestManager;
import com.melmemex.uniplugin_live.utils.ViewHolder;
import com.melmemex.uniplugin_live.utils.eventbus.EventBus;
import com.melmemex.uniplugin_live.utils.log.KLog;

/**
 * 所有 Activity 的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements ViewHolder.Callback, View.OnClickListener {
    protected ViewHolder mHolder;

    protected LayoutInflater mInflater;
    protected RequestManager mImageLoader;


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Hook that runs before the intent extras are checked and before any view exists.
        onBeforeView();

        mInflater = LayoutInflater.from(this);

        // When onBundle returns false, the activity finishes without a layout, so initView and
        // initData never run and mHolder stays null for findView.
        boolean hasBundle = onBundle(getIntent().getExtras());
        if (hasBundle) {
            mInflater = LayoutInflater.from(this);

            mHolder = new ViewHolder(this, null, getLayoutResID(), 0);
            setContentView(mHolder.getConvertView());

            initView(savedInstanceState);
            initData();
        } else {
            finish();
        }

        // Registration also happens on the finish path, and onDestroy unregisters under the same
        // check, so the two calls stay paired.
        if (isRegisterEvenBus()) {
            KLog.e("EventBus");
            EventBus.getDefault().register(this);
        }
    }

    protected void showToast(String text) {
        ToastCompat.showToast(this, text, Toast.LENGTH_SHORT);
    }

    @Override
    public LayoutInflater getInflate() {
        KLog.e( mInflater + "--------3.3");
        return mInflater;
    }

    @Override
    public synchronized RequestManager getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = Glide.with(this);
        }
        return mImageLoader;
    }

    protected Activity activity() {
        return this;
    }

    protected <T extends View> T findView(@IdRes int id) {
        return mHolder.getView(id);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        mImageLoader = null;
        super.onDestroy();

        if (isRegisterEvenBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The result is ignored here: a new intent can refresh state but cannot finish the
        // activity.
        onBundle(intent.getExtras());
    }

    /**
     * @return 确定启动此页面的必要条件是否满足。
     */
    protected boolean onBundle(Bundle bundle) {
        return true;
    }

    protected boolean isRegisterEvenBus() {
        return false;
    }

    protected void onStatusBar() {

    }

    protected void showWaitDialog() {

    }

    protected void onBeforeView() {

    }
    protected abstract int getLayoutResID();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();
}
