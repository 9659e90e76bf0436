/*
 * Plays short raw sounds through one shared MediaPlayer. setRaw releases any current player and
 * creates a new one, start plays it, and stop stops and releases it. All three methods are
 * synchronized, and while no player exists start and stop return at once.
 */
package com.melmemex.uniplugin_live.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.melmemex.uniplugin_live.utils.log.KLog;

/**
 * 播放短音效的单例，同一时间只持有一个 MediaPlayer。
 */
public class SoundPlayer {

    private static volatile SoundPlayer instance;

    private MediaPlayer mediaPlayer;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * 设置要播放的 raw 音频；之前的播放器会先释放。创建失败时不播放。
     */
    public synchronized void setRaw(Context context, int rawId) {
        stop();
        // MediaPlayer.create returns null when the resource cannot be prepared. The field then
        // stays null, so a later start plays nothing.
        mediaPlayer = MediaPlayer.create(context, rawId);
        if (mediaPlayer == null) {
            KLog.e("音频加载失败：" + rawId);
        }
    }

    /**
     * 开始播放；没有可用的播放器时什么也不做。
     */
    public synchronized void start() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            KLog.e("音频播放失败：" + e);
        }
    }

    /**
     * 停止播放并释放播放器；没有播放时也可以调用。
     */
    public synchronized void stop() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            KLog.e("音频停止失败：" + e);
        } finally {
            // Released in finally, so the player is freed and the field cleared even when stop
            // fails because of the player's state.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
