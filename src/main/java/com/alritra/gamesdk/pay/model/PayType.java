package com.alritra.gamesdk.pay.model;

/**
 * 支付方式: paytype 如 "xiaomi.common"; isDefault 越大越优先 (>0 才可自动选中);
 * switchPay 失败后可换其他方式
 */
public class PayType {
    public String paytype;
    public String name;
    public int isDefault;
    public boolean switchPay;
    /**
     * Defaults to true, so a type is shown unless visible is cleared.
     */
    public boolean visible = true;

    // 前 3 个可见的直接显示, 其余放到 "更多" 里
    public boolean isVisible() {
        return visible;
    }
}
