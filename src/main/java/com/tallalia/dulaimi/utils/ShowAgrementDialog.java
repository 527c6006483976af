/*
 * Builds a consent dialog in code: a title, body text with two clickable agreement links, and
 * refuse and agree buttons side by side. Every click is reported through one OnBtnClickListener as
 * one of the index constants. Link clicks also open their page themselves, while button clicks
 * only notify. The dialog cannot be cancelled by back press or outside touch and never dismisses
 * itself, so the listener must call dismiss.
 */
package com.tallalia.dulaimi.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallalia.dulaimi.main.PrivacyActivity;
import com.tallalia.dulaimi.main.ProtocolActivity;

/**
 * 首次启动的用户协议与隐私政策弹窗。
 * 点击回调的序号：1 查看用户协议，2 查看隐私政策，3 同意，4 不同意。
 */
public class ShowAgrementDialog extends Dialog {

    public static final int INDEX_PROTOCOL = 1;
    public static final int INDEX_PRIVACY = 2;
    public static final int INDEX_AGREE = 3;
    public static final int INDEX_REFUSE = 4;

    public interface OnBtnClickListener {
        void onClick(int index);
    }

    /**
     * Optional. With none set, the buttons do nothing, but the links still open their pages.
     */
    private OnBtnClickListener onBtnClickListener;

    public ShowAgrementDialog(final Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 20dp converted to pixels, e.g. 40px at density 2.0; the body text uses half of that,
        // 20px, above it and the full value below.
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("用户协议与隐私政策");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append("欢迎使用！我们非常重视您的个人信息和隐私保护。请您在使用前仔细阅读");
        appendLink(text, "《用户协议》", INDEX_PROTOCOL, context, ProtocolActivity.class);
        text.append("和");
        appendLink(text, "《隐私政策》", INDEX_PRIVACY, context, PrivacyActivity.class);
        text.append("，点击“同意”即表示您已阅读并同意全部条款。");

        TextView content = new TextView(context);
        content.setText(text);
        content.setTextColor(Color.DKGRAY);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Without LinkMovementMethod, the ClickableSpans in the body would not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setPadding(0, pad / 2, 0, pad);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button refuse = new Button(context);
        refuse.setText("不同意");
        Button agree = new Button(context);
        agree.setText("同意");
        // Width 0 with weight 1 on both buttons splits the row into two equal halves, refuse on
        // the left.
        buttons.addView(refuse, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick(INDEX_AGREE);
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick(INDEX_REFUSE);
            }
        });

        // The whole view tree is built in code, so no layout resource is involved.
        setContentView(root);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * Null-safe dispatch shared by the buttons and the links.
     */
    private void notifyClick(int index) {
        if (onBtnClickListener != null) {
            onBtnClickListener.onClick(index);
        }
    }

    /**
     * 可点击的协议名，点击后打开对应页面
     */
    private void appendLink(SpannableStringBuilder text, String label, final int index,
                            final Context context, final Class<?> page) {
        // start is read before appending, so the span covers exactly the label's characters.
        int start = text.length();
        text.append(label);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the joining word, out of the
        // link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener is told first, then the page is started from the context the dialog
                // was built with.
                notifyClick(index);
                Intent intent = new Intent(context, page);
                context.startActivity(intent);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The int cast truncates, e.g. 20dp at density 1.5 gives 30px.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
