/*
 * Records from the microphone into one fixed cache file through a shared MediaRecorder, which
 * stays exposed while recording so callers can read its amplitude. startRecord first stops any
 * running recording and then reports through the callback whether the new one started; stopRecord
 * ends and releases it. Both are synchronized on the one instance, so start and stop never
 * interleave.
 */
package com.melmemex.uniplugin_live.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import com.melmemex.uniplugin_live.utils.log.KLog;

import java.io.File;
import java.io.IOException;

/**
 * 麦克风录音（设备检测用），录音文件写在应用缓存目录。
 */
public class AudioRecorder {

    /**
     * 录音结果回调
     */
    public interface Callback {
        void onCompletion(Boolean success);
    }

    /**
     * Lazily created with double-checked locking; volatile so other threads see a fully
     * constructed instance.
     */
    private static volatile AudioRecorder instance;

    /**
     * 正在录音的 MediaRecorder；未录音时为 null。可用来读取音量振幅。
     */
    public volatile MediaRecorder mRecorder;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * 开始录音。开始成功回调 true；准备或启动失败回调 false，mRecorder 保持 null。
     */
    public synchronized void startRecord(Callback callback, Context context) {
        // 已在录音时先停掉旧的
        stopRecord();
        MediaRecorder recorder = null;
        boolean success;
        try {
            // From Android S the context constructor is used; older versions fall back to the
            // no-argument constructor.
            recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? new MediaRecorder(context) : new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Every recording overwrites the same check_record.3gp in the cache directory.
            recorder.setOutputFile(new File(context.getCacheDir(), "check_record.3gp").getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Published only after start succeeds, so readers never see a recorder that is still
            // being set up.
            mRecorder = recorder;
            success = true;
        } catch (IOException | RuntimeException e) {
            KLog.e("录音启动失败：" + e);
            // recorder is still null if the constructor itself threw, and then there is nothing to
            // release.
            if (recorder != null) {
                recorder.release();
            }
            mRecorder = null;
            success = false;
        }
        // The callback runs on the calling thread while the lock is still held.
        if (callback != null) {
            callback.onCompletion(success);
        }
    }

    /**
     * 停止录音并释放；未录音时什么也不做。
     */
    public synchronized void stopRecord() {
        MediaRecorder recorder = mRecorder;
        if (recorder == null) {
            return;
        }
        // Cleared before stop, so the field never points at a recorder being released, even when
        // stop throws.
        mRecorder = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音时间太短等情况下 stop 会抛异常，录音照样结束
            KLog.e("录音停止失败：" + e);
        } finally {
            recorder.release();
        }
    }
}
