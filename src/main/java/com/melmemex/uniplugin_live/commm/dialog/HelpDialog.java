/*
 * Dialog that shows a possibly tall image as a column of slices. After the window is sized and the
 * layout is set, a worker thread loads the image from imageSrc as a bitmap, cuts it into strips no
 * taller than 1000 pixels and inflates one image view per strip. A 300 ms timer observed on the
 * main thread then adds those views to the container. The close button disposes that pending timer
 * before dismissing, and touching outside the dialog does not cancel it.
 */
package com.melmemex.uniplugin_live.commm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.glide.Glide;
import com.melmemex.uniplugin_live.R;
import com.melmemex.uniplugin_live.utils.ImageLoader;
import com.melmemex.uniplugin_live.utils.log.KLog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class HelpDialog extends Dialog {

    public HelpDialog(Context context) {
        super(context);
    }

    public HelpDialog(Context context, String imageSrc) {
        super(context);
        // imageSrc must be set, here or through setSrc, before the dialog is first shown, because
        // init reads it once from onCreate.
        this.imageSrc = imageSrc;
    }

    public HelpDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private String imageSrc;

    public HelpDialog setSrc(String src) {
        imageSrc = src;
        return this;
    }

    protected HelpDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 设置居中等属性
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height come from overridable getters: full width and content height by
        // default.
        lp.width = getWindowWidth();
        lp.height = getWindowHeight();
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // The content view is set after the window attributes and before init, which needs the
        // container and close views from this layout.
        setContentView(R.layout.dialog_help);
        init();
    }

    private LinearLayout contentImageLL;

    private void init() {
        contentImageLL = findViewById(R.id.contentImageLL);
        findViewById(R.id.closeAIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disposing the timer stops views from being added after the close.
                if (disposable != null) {
                    disposable.dispose();
                    disposable = null;
                }
                dismiss();
            }
        });
        KLog.e(imageSrc);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<View> list = new ArrayList<>();
                try {
                    // 加载图片并按高度切片，避免单张位图过高
                    ArrayList<Bitmap> bitmaps = resizeBitmapList(ImageLoader.loadImageASBitmap(Glide.with(getContext()), imageSrc));
                    for (int i = 0; i < bitmaps.size(); i++) {
                        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.adapter_image, null);
                        AppCompatImageView contentImageRIV = inflate.findViewById(R.id.contentImageRIV);
                        contentImageRIV.setImageBitmap(bitmaps.get(i));
                        list.add(inflate);
                    }
                    // 回到主线程添加视图
                    disposable = Flowable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((l) -> {
                        // A dialog closed while the images loaded gets no views.
                        for (int i = 0; isShowing() && i < list.size(); i++) {
                            contentImageLL.addView(list.get(i));
                        }
                        disposable.dispose();
                        disposable = null;
                    });
                } catch (ExecutionException e) {
                    // On a load failure the stack trace is printed and the dialog stays empty.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private Disposable disposable;

    /**
     * Splits the image into strips of 1000 pixels from the top, with the last strip taking the
     * remainder. For example, h = 2500 gives n = 3, with strips starting at 0, 1000 and 2000 and
     * heights of 1000, 1000 and 500, while h = 2000 gives two full strips. An image 1000 pixels
     * tall or shorter comes back as the original bitmap in a one-item list.
     */
    public static ArrayList<Bitmap> resizeBitmapList(Bitmap bitmap) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int cut = 1000;
        int n;
        // Ceiling division of h by cut, so a partial last strip is counted.
        if (h % cut == 0) {
            n = h / cut;
        } else {
            n = h / cut + 1;
        }
        if (h > cut) {
            for (int i = 0; i < n; i++) {
                if (i != n - 1)
                    bitmaps.add(Bitmap.createBitmap(bitmap, 0, i * cut, w, cut));
                else
                    bitmaps.add(Bitmap.createBitmap(bitmap, 0, i * cut, w, h - i * cut));
            }
        } else {
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
