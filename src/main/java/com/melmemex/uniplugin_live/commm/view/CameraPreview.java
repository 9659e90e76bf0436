/*
 * Shows a Camera preview on a TextureView. When the surface becomes available, the camera passed
 * in is pointed at it and started; when the surface is destroyed, the preview stops and the camera
 * is released. The view owns that camera from construction on and reacts to surface events only
 * after it is set as its own listener.
 */
package com.melmemex.uniplugin_live.commm.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.melmemex.uniplugin_live.utils.log.KLog;

import java.io.IOException;

/**
 * 相机预览：Surface 可用时开始预览，销毁时停止预览并释放相机。
 * 需要调用方把它自己设为 SurfaceTextureListener。
 */
public class CameraPreview extends TextureView implements TextureView.SurfaceTextureListener {

    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // With no camera the surface is left unused.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(surface);
            mCamera.startPreview();
        } catch (IOException e) {
            KLog.e("相机预览失败：" + e);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so that a later destroy does not stop or release the same camera twice.
            mCamera = null;
        }
        // 返回 true，由系统释放 SurfaceTexture
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
