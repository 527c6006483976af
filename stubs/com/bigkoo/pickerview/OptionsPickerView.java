// Replacement for the bigkoo Android-PickerView library (not served by any registry), written
// from its callers: a dialog with three linked columns (each column lists the children of the
// choice to its left), a title, cancel and submit. Submit closes it and reports the three chosen
// indexes to the OnOptionsSelectListener; cancel only closes it. Built through Builder.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Builds the three-column picker from the platform NumberPicker rather than the bigkoo library's
 * own wheel views, and lays the title bar above the column row in a Dialog that is centred or
 * bottom-anchored. setPicker stores the three nested lists and must run before show to fill the
 * columns; the preset indexes then have to exist at every level, or the List.get calls in
 * showColumn2 and showColumn3 throw. Moving column one refills columns two and three at index 0,
 * and moving column two refills column three. A level with no items shows one blank row, so its
 * index still reads 0. When centerLabel is false, each label is appended to every item's text.
 * Submit dismisses the dialog first, then passes the three current values and the submit view to
 * the listener.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder config;
    private final Dialog dialog;
    private final NumberPicker[] columns = new NumberPicker[3];

    private List<T> options1Items = Collections.emptyList();
    private List<List<T>> options2Items = Collections.emptyList();
    private List<List<List<T>>> options3Items = Collections.emptyList();

    private OptionsPickerView(Builder config) {
        this.config = config;
        Context context = config.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(config.bgColor);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(config.titleBgColor);
        int pad = dp(context, 12);
        TextView cancel = textView(context, config.cancelText, config.cancelColor, config.subCalSize);
        cancel.setPadding(pad, pad, pad, pad);
        TextView title = textView(context, config.titleText, config.titleColor, config.titleSize);
        title.setGravity(Gravity.CENTER);
        final TextView submit = textView(context, config.submitText, config.submitColor, config.subCalSize);
        submit.setPadding(pad, pad, pad, pad);
        titleBar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < columns.length; i++) {
            NumberPicker column = new NumberPicker(context);
            column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (Build.VERSION.SDK_INT >= 29) {
                column.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        config.contentTextSize, context.getResources().getDisplayMetrics()));
            }
            columns[i] = column;
            row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (config.centerLabel && config.labels[i] != null && config.labels[i].length() > 0) {
                row.addView(textView(context, config.labels[i], Color.BLACK, config.contentTextSize),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0));
            }
        }
        row.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        columns[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showColumn2(newVal, 0);
                showColumn3(newVal, 0, 0);
            }
        });
        columns[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showColumn3(columns[0].getValue(), newVal, 0);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(config.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(config.bgColor));
            if (config.dialog) {
                window.setGravity(Gravity.CENTER);
            } else {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (config.listener != null) {
                    config.listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(),
                            columns[2].getValue(), submit);
                }
            }
        });
    }

    /** The three levels: the first column's items, each one's children, and theirs. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        showColumn(0, options1Items, config.option1);
        showColumn2(config.option1, config.option2);
        showColumn3(config.option1, config.option2, config.option3);
    }

    public void show() {
        dialog.show();
    }

    private void showColumn2(int option1, int selected) {
        showColumn(1, options2Items.get(option1), selected);
    }

    private void showColumn3(int option1, int option2, int selected) {
        showColumn(2, options3Items.get(option1).get(option2), selected);
    }

    private void showColumn(int index, List<T> items, int selected) {
        NumberPicker column = columns[index];
        String label = config.centerLabel || config.labels[index] == null ? "" : config.labels[index];
        String[] texts = new String[Math.max(items.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            texts[i] = String.valueOf(items.get(i)) + label;
        }
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(texts.length - 1);
        column.setDisplayedValues(texts);
        column.setValue(selected);
        column.setWrapSelectorWheel(config.cyclic[index]);
    }

    private static TextView textView(Context context, String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String submitText;
        private String cancelText;
        private String titleText;
        private int subCalSize;
        private int titleSize;
        private int contentTextSize;
        private int titleColor;
        private int submitColor;
        private int cancelColor;
        private int titleBgColor;
        private int bgColor;
        private final String[] labels = new String[3];
        private boolean centerLabel;
        private final boolean[] cyclic = new boolean[3];
        private int option1;
        private int option2;
        private int option3;
        private boolean outSideCancelable;
        private boolean dialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /** Text size (sp) of submit and cancel. */
        public Builder setSubCalSize(int subCalSize) {
            this.subCalSize = subCalSize;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /** Text size (sp) of the columns. */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /** A unit shown with each column's items (e.g. a suffix); empty for none. */
        public Builder setLabels(String label1, String label2, String label3) {
            labels[0] = label1;
            labels[1] = label2;
            labels[2] = label3;
            return this;
        }

        /** true: each label stands once beside its column; false: it follows every item. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Whether each column wraps around from its last item to its first. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic[0] = cyclic1;
            cyclic[1] = cyclic2;
            cyclic[2] = cyclic3;
            return this;
        }

        /** The indexes chosen when the picker opens. */
        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        /** Whether touching outside the picker closes it. */
        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        /** true: a centred dialog; false: a full-width panel at the bottom of the screen. */
        public Builder isDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
