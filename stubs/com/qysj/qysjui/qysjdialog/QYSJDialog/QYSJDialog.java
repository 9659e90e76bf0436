// Stand-in for the QYSJ UI library's prompt dialog (not served by any registry here): a title, a
// content text and two bottom buttons, built in code without resources.
package com.qysj.qysjui.qysjdialog.QYSJDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QYSJDialog extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;

    private QYSJDialog(final QYSJDialogBuilder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        int pad = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setText(builder.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
        titleView.setTextColor(builder.titleColor);
        titleView.setGravity(builder.titleGravity);
        if (builder.titleTypeface != null) {
            titleView.setTypeface(builder.titleTypeface);
        }
        root.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setText(builder.content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentSize);
        contentView.setTextColor(builder.contentColor);
        contentView.setPadding(0, pad, 0, pad);
        root.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = button(context, builder.leftText, builder.leftSize, builder.leftColor);
        rightButton = button(context, builder.rightText, builder.rightSize, builder.rightColor);
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onLeftClick(QYSJDialog.this);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onRightClick(QYSJDialog.this);
                }
            }
        });

        setContentView(root);
    }

    private static TextView button(Context context, String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = dp(context, 10);
        view.setPadding(pad, pad, pad, pad);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public static class QYSJDialogBuilder {

        public interface BottomButtonClickListener {
            void onLeftClick(QYSJDialog dialog);

            void onRightClick(QYSJDialog dialog);
        }

        private final Context context;
        private BottomButtonClickListener listener;
        private String title;
        private int titleSize = 16;
        private int titleColor = Color.BLACK;
        private int titleGravity = Gravity.CENTER;
        private Typeface titleTypeface;
        private String content;
        private int contentSize = 14;
        private int contentColor = Color.DKGRAY;
        private String leftText;
        private int leftSize = 16;
        private int leftColor = Color.BLACK;
        private String rightText;
        private int rightSize = 16;
        private int rightColor = Color.BLACK;

        public QYSJDialogBuilder(Context context) {
            this.context = context;
        }

        public QYSJDialogBuilder setBottomButtonClickListener(BottomButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public QYSJDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public QYSJDialogBuilder setTitleParams(int sizeSp, int color, int gravity, Typeface typeface) {
            titleSize = sizeSp;
            titleColor = color;
            titleGravity = gravity;
            titleTypeface = typeface;
            return this;
        }

        public QYSJDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public QYSJDialogBuilder setContentParams(int sizeSp, int color) {
            contentSize = sizeSp;
            contentColor = color;
            return this;
        }

        public QYSJDialogBuilder setLeftButtonParams(String text, int sizeSp, int color) {
            leftText = text;
            leftSize = sizeSp;
            leftColor = color;
            return this;
        }

        public QYSJDialogBuilder setRightButtonParams(String text, int sizeSp, int color) {
            rightText = text;
            rightSize = sizeSp;
            rightColor = color;
            return this;
        }

        public QYSJDialog build() {
            return new QYSJDialog(this);
        }
    }
}
