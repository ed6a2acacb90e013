package com.alritra.gamesdk.pay;

/**
 * Maps server order result codes to pay callback codes. A code with no case returns
 * UNKNOWN_CODE, which SDKPayImpl turns into PAY_CODE_ERRER (4).
 */
public class PayErrorCodeHandler {
    public static final int UNKNOWN_CODE = -1;

    public static int convertServerOrderCode(int code) {
        int errorCode = UNKNOWN_CODE;

        //限制支付（30300-30310）原样交给游戏
        if (isOrderCallbackCode(code)) {
            errorCode = code;
        }

        return errorCode;
    }

    /**
     * Codes the game handles itself, so the SDK shows no dialog for them.
     */
    public static boolean isOrderCallbackCode(int code) {
        // Both bounds are inclusive: 30300 and 30310 count, 30299 and 30311 do not.
        return 30300 <= code && code <= 30310;
    }

}
