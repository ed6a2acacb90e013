/*
 * Builds one radio button for each face value that is at least the given price and checks the
 * smallest of them. The checked button's id is its face value, so the listener keeps currentLevel
 * equal to the chosen value.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 充值卡面额选择：列出不低于商品价格的面额，默认选中最小的一个
 */
public class CardLevel extends RadioGroup {

    private static final int[] LEVELS = {10, 20, 30, 50, 100, 200, 300, 500};

    private int currentLevel = 0;

    public CardLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids are the face values, so checkedId is the chosen value itself. It is -1 when
                // nothing is checked.
                currentLevel = checkedId;
            }
        });
    }

    /**
     * @param price 商品价格（元），无法解析时列出全部面额
     */
    public void setLimit(String price) {
        double limit = 0;
        try {
            limit = Double.parseDouble(price);
        } catch (Exception e) {
            // A null or non-numeric price leaves limit at 0, so every level is listed.
            limit = 0;
        }
        // clearCheck reports -1 to the listener. For a price above 500 no button is added, and
        // currentLevel stays -1.
        clearCheck();
        removeAllViews();
        for (int level : LEVELS) {
            if (level >= limit) {
                RadioButton button = new RadioButton(getContext());
                button.setId(level);
                button.setText(String.valueOf(level));
                addView(button);
                // Only the first button added is checked. For example, price 25 lists 30 through
                // 500 and checks 30.
                if (getCheckedRadioButtonId() == -1) {
                    check(level);
                }
            }
        }
    }

    public int getCurrentLevel() {
        return currentLevel;
    }
}
