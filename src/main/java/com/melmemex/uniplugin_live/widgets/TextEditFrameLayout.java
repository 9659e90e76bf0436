/*
 * Overlay for editing whiteboard text. getView records the text present at open and focuses the
 * input. Confirm reports the before and after texts; both confirm and close then hide the
 * keyboard, reset the input and send an end map, so the caller can remove the overlay. Every
 * report goes to the listener given at construction, which may be null.
 */
package com.melmemex.uniplugin_live.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melmemex.uniplugin_live.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 白板文字编辑浮层：一个输入框，加确定和关闭按钮。
 * 确定时回调 {beforeText, afterText}，随后和关闭一样回调 {end: "true"}。
 */
public class TextEditFrameLayout extends FrameLayout {

    /**
     * 编辑结果回调，参数见类说明
     */
    public interface OnTextEditListener {
        void onTextEdit(Map<String, String> params);
    }

    private final OnTextEditListener listener;
    private final EditText textEditET;
    // 打开编辑框时显示的文字，新建文字时为空
    private String beforeText = "";

    public TextEditFrameLayout(Context context, OnTextEditListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.layout_text_edit, this, true);
        // 浮层打开时拦下点击，不让下面的白板收到
        setClickable(true);
        textEditET = findViewById(R.id.textEditET);
        findViewById(R.id.textEditConfirmTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.textEditCloseTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * 打开编辑框：返回要放进容器的浮层，并记下此时显示的文字。
     */
    public View getView() {
        // Whatever the field holds now becomes beforeText; after a close this is always empty.
        beforeText = textEditET.getText().toString();
        textEditET.requestFocus();
        return this;
    }

    private void confirm() {
        Map<String, String> params = new HashMap<>();
        params.put("beforeText", beforeText);
        params.put("afterText", textEditET.getText().toString());
        notifyListener(params);
        // Confirm makes two listener calls in order: first the texts, then the end map.
        close();
    }

    // 结束编辑：收起键盘、清空输入，通知调用方移除浮层
    private void close() {
        // getSystemService can return null, hence the check.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(textEditET.getWindowToken(), 0);
        }
        // Clearing both values makes the next getView start from empty text.
        textEditET.setText("");
        beforeText = "";
        Map<String, String> params = new HashMap<>();
        params.put("end", "true");
        notifyListener(params);
    }

    private void notifyListener(Map<String, String> params) {
        if (listener != null) {
            listener.onTextEdit(params);
        }
    }
}
