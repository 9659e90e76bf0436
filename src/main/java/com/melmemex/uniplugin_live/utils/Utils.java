/*
 * Static helpers: camera and microphone permission requests, a label for the other device in a
 * login conflict, and camera preview setup. getCloselyPreSize picks a preview size for a surface,
 * and setCameraDisplayOrientation turns the preview to match the screen rotation and the sensor
 * mounting. A nested outline provider clips a view to a rounded rectangle.
 */
package com.melmemex.uniplugin_live.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.hardware.Camera;
import android.view.Surface;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melmemex.uniplugin_live.utils.log.KLog;

import java.util.List;

/**
 * 通用工具：权限申请、登录冲突设备名、相机预览尺寸和方向。
 */
public class Utils {

    /**
     * Distinct request codes let the activity's permission result tell the camera request apart
     * from the microphone one.
     */
    private static final int REQUEST_CODE_CAMERA = 1001;
    private static final int REQUEST_CODE_MIC = 1002;

    /**
     * 没有相机权限时申请
     */
    public static void checkCameraPermission(Activity activity) {
        checkPermission(activity, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
    }

    /**
     * 没有录音权限时申请
     */
    public static void checkMicPermission(Activity activity) {
        checkPermission(activity, Manifest.permission.RECORD_AUDIO, REQUEST_CODE_MIC);
    }

    /**
     * Requests only when the permission is not granted. The answer arrives later at the activity,
     * so this returns before the user responds.
     */
    private static void checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * 登录冲突时对方终端类型的名称
     */
    public static String convertTypeToString(int type) {
        // Codes 0 to 5 map to fixed labels; any other value, negatives included, gives the generic
        // label.
        switch (type) {
            case 0:
                return "电脑客户端";
            case 1:
                return "电脑网页";
            case 2:
                return "iOS";
            case 3:
                return "Android";
            case 4:
                return "Mac客户端";
            case 5:
                return "手机网页";
            default:
                return "其他设备";
        }
    }

    /**
     * 从相机支持的预览尺寸中选出最接近界面宽高的一个：尺寸完全相同的优先，否则选宽高比最接近的。
     * 相机尺寸都是横向的，所以竖屏时先交换界面的宽高。列表为空时返回 null。
     */
    public static Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceWidth, int surfaceHeight, List<Camera.Size> preSizeList) {
        if (preSizeList == null || preSizeList.isEmpty()) {
            return null;
        }
        // Example: a portrait 1080x1920 surface asks for 1920x1080, which is compared with the
        // camera's landscape sizes.
        int reqWidth = isPortrait ? surfaceHeight : surfaceWidth;
        int reqHeight = isPortrait ? surfaceWidth : surfaceHeight;
        for (Camera.Size size : preSizeList) {
            if (size.width == reqWidth && size.height == reqHeight) {
                return size;
            }
        }
        // Fallback example: requested 1920x1080 has ratio about 1.778. Among 640x480 (1.333) and
        // 1280x720 (1.778), 1280x720 wins. On a tie the earlier size is kept, because only a
        // strictly smaller difference replaces it.
        float reqRatio = (float) reqWidth / reqHeight;
        Camera.Size closest = null;
        float minDiff = Float.MAX_VALUE;
        for (Camera.Size size : preSizeList) {
            float diff = Math.abs((float) size.width / size.height - reqRatio);
            if (diff < minDiff) {
                minDiff = diff;
                closest = size;
            }
        }
        return closest;
    }

    /**
     * 按屏幕方向和相机安装角度设置预览方向，前置摄像头还要做镜像补偿。
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            KLog.e("获取相机信息失败：" + e);
            return;
        }
        // A null activity is treated as unrotated.
        int rotation = activity == null ? Surface.ROTATION_0
                : activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: sensor orientation plus screen rotation, then negated to undo the
            // mirroring. Example: orientation 270 and rotation 90 give (270+90)%360 = 0, then
            // (360-0)%360 = 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Back camera example: orientation 90 and rotation 270 give (90-270+360)%360 = 180;
            // adding 360 keeps the result non-negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * 把 View 裁剪成圆角矩形
     */
    public static class TextureVideoViewOutlineProvider extends ViewOutlineProvider {
        private final float mRadius;

        public TextureVideoViewOutlineProvider(float radius) {
            mRadius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Uses the view's size at the moment the outline is requested.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
        }
    }
}
