/*
 * Shows a list dialog with one tappable row per string, built through its Builder from a list and
 * a listener. In onCreate, initView adds one centred text row to the container for each entry, in
 * list order. A tap on row i calls onDialogItemClicked(i).
 */
package com.dalrevex.gbapp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.gjw.h5app.R;

import java.util.List;

/**
 * 底部竖直列表弹窗，每个文字一行，点击第 i 行回调 onDialogItemClicked(i)
 */
public class VerticalListDialog extends BaseDialog {
    /**
     * The same list reference the builder holds. It is read only when the rows are built, so it
     * must be set before the dialog is created; a null list fails at that point.
     */
    private final List<String> list;

    public VerticalListDialog(Context context, Builder builder) {
        super(context);
        this.list = builder.list;
        setOnClickDialog(builder.infoDialogListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vertical_list_layout);
        initView();
    }

    private void initView() {
        LinearLayout listLayout = findViewById(R.id.vertical_list_layout);
        // Converts 14 dp to pixels. At density 3.0 this gives 42 px of padding on each side of
        // every row.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            // Copied into a final local so each click lambda keeps its own row index.
            final int index = i;
            TextView itemTv = new TextView(context);
            itemTv.setText(list.get(i));
            itemTv.setTextColor(Color.parseColor("#333333"));
            itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            itemTv.setGravity(Gravity.CENTER);
            itemTv.setPadding(padding, padding, padding, padding);
            itemTv.setBackgroundColor(Color.WHITE);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row is full width and as tall
            // as its text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            // The value 1 is in raw pixels, not dp, so the gap stays one pixel on any screen
            // density.
            params.topMargin = i == 0 ? 0 : 1;//行之间留 1px 分割线
            itemTv.setOnClickListener(v -> getOnClickDialog().onDialogItemClicked(index));
            listLayout.addView(itemTv, params);
        }
    }

    public static class Builder {
        private List<String> list;
        private InfoDialogListener infoDialogListener;

        public Builder setList(List<String> list) {
            this.list = list;
            return this;
        }

        public Builder setInfoDialogListener(InfoDialogListener infoDialogListener) {
            this.infoDialogListener = infoDialogListener;
            return this;
        }

        public VerticalListDialog build(Context context) {
            return new VerticalListDialog(context, this);
        }
    }

}
