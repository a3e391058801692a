/*
 * A vertical, centred bar item inflated from bottom_bar_layout that reports taps with its index
 * through ButtonItemClick. setShowDataText must run before setItemClickable, which reads both
 * lists, and setButtonItemClick before any tap, since the listener calls it directly. The colour
 * and image lists use opposite orders, so one selected flag picks index 1 for the colour and index
 * 0 for the image.
 */
package com.dalrevex.gbapp.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.gjw.h5app.R;

import java.util.List;

/**
 * 底部菜单按钮：上图片下文字，选中与未选中显示不同颜色和图片
 */
public class BottomBarLayout extends LinearLayout {
    private ImageView barImg;
    private TextView barTv;
    private int index;
    private List<Integer> colorList;//0 默认颜色，1 选中颜色
    private List<Object> imgList;//0 选中图片地址，1 默认图片地址
    private ButtonItemClick buttonItemClick;

    public BottomBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.bottom_bar_layout, this, true);
        barImg = findViewById(R.id.bar_img);
        barTv = findViewById(R.id.bar_tv);
        // The lambda reads index only when tapped, so setIndex may be called after construction.
        setOnClickListener(v -> buttonItemClick.onButtonItemClick(index));
    }

    public void setButtonItemClick(ButtonItemClick buttonItemClick) {
        this.buttonItemClick = buttonItemClick;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setShowDataText(String name, List<Integer> colorList, List<Object> imgList) {
        barTv.setText(name);
        this.colorList = colorList;
        this.imgList = imgList;
    }

    /**
     * @param selected 是否选中
     */
    public void setItemClickable(boolean selected) {
        barTv.setTextColor(colorList.get(selected ? 1 : 0));
        // The chosen image entry is cast to String, so imgList must hold strings or this throws
        // ClassCastException.
        ImageViewUtils.getInstance().showUrlImg(getContext(), (String) imgList.get(selected ? 0 : 1), barImg);
    }

    public interface ButtonItemClick {
        void onButtonItemClick(int index);
    }
}
