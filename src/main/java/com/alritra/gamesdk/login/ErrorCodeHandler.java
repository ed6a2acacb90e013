/*
 * Static translators from numeric result codes returned by the server to the SDK's own error
 * codes, with one method per request type. Each method is a switch or if over known server codes.
 * Any code it does not list returns UNKNOWN_CODE (-1). Several server codes map to the same SDK
 * code, and the same server code can map to different SDK codes in different methods: 11878 gives
 * 1202 when binding, 100403 when changing a password and 500601 during verification.
 */
package com.alritra.gamesdk.login;

public class ErrorCodeHandler {
    /**
     * Returned for every server code that a method does not recognise.
     */
    public static final int UNKNOWN_CODE = -1;

    /**
     * SMS code request failures: 10991, 25854 and 25855 all give 400203. 10992 and 11466 give
     * 400201 and 400202, the comments describing them as an overall and a daily send limit.
     */
    public static int convertRequestSmsCodeResultCode (int code) {
        int errorCode = UNKNOWN_CODE;

        switch (code) {
            case 10991:
                errorCode = 400203;
                break;
            //超过发送次数上限
            case 10992:
                errorCode = 400201;
                break;
            //超过单日发送次数上限
            case 11466:
                errorCode = 400202;
                break;
            // Falls through to 25855 on purpose, so both system and server failures give 400203.
            case 25854:
                //发送验证码失败，系统异常
            case 25855:
                //发送验证码失败，服务器异常
                errorCode = 400203;
                break;
            // Described as an error calling a third-party interface.
            case 25856:
                //调用第三方接口错误
                errorCode = 400204;
                break;
        }

        return errorCode;
    }

    /**
     * Each of the six listed email code request results maps one-to-one to a code in the 4001xx
     * range.
     */
    public static int convertRequestEmailCodeResultCode(int code) {
        int errorCode = UNKNOWN_CODE;

        switch (code) {
            case 11870:
                errorCode = 400101;
                break;
            case 11871:
                errorCode = 400102;
                break;
            case 11874:
                errorCode = 400103;
                break;
            case 11891:
                errorCode = 400106;
                break;
            case 11893:
                errorCode = 400105;
                break;
            case 11894:
                errorCode = 400104;
                break;
        }

        return errorCode;
    }

    /**
     * 11880 and 11882 both give 1101, and 118773 gives 100301; because 118773 is the last case,
     * the missing break has no effect.
     */
    public static int convertEmailCodeLoginResultCode(int code) {
        int errorCode = UNKNOWN_CODE;

        switch (code) {
            case 11880:
            case 11882:
                errorCode = 1101;
                break;
            case 118773:
                errorCode = 100301;
        }

        return errorCode;
    }

    /**
     * Email and password login: 11884 to 11889 map into the 1003xx range, and 11888 is not listed,
     * so it gives -1.
     */
    public static int convertEmailPwdLoginResultCode(int code) {
        int errorCode = UNKNOWN_CODE;

        switch (code) {
            case 11884:
                errorCode = 100304;
                break;
            case 11885:
                errorCode = 100305;
                break;
            case 11886:
                errorCode = 100308;
                break;
            case 11887:
                errorCode = 100306;
                break;
            case 11889:
                errorCode = 100307;
                break;
        }

        return errorCode;
    }

    /**
     * Email binding: 118772 ("email already exists", which sends the user to email login) and
     * 11878 both give 1202. 118774 is described as a wrong email code.
     */
    public static int convertEmailBindResultCode(int code) {
        int errorCode = UNKNOWN_CODE;

        switch (code) {
            case 11876:
                errorCode = 1201;
                break;
            case 118773:
                errorCode = 300105;
                break;
            //邮箱已存在,直接转向邮箱登录页面
            case 118772:
                errorCode = 1202;
                break;
            //邮箱验证码错误
            case 118774:
                errorCode = 300104;
                break;
            case 11878:
                errorCode = 1202;
                break;
        }

        return errorCode;
    }

    /**
     * Password change: 118772 is described as an expired email code here, and 118773 as the user
     * having to fetch a code, which gives 100402.
     */
    public static int convertEmailChangePwdResultCode(int code) {
        int errorCode = UNKNOWN_CODE;

        switch (code) {
            case 11870:
                errorCode = 100401;
                break;
            case 11878:
                errorCode = 100403;
                break;
            case 11889:
                errorCode = 100405;
                break;
            //邮箱验证码过期
            case 118772:
                errorCode = 100404;
                break;
            case 118773:		// 通知用户取得验证码
                errorCode = 100402;
                break;
        }

        return errorCode;
    }

    /**
     * Server login: 12010 is described as a locked account and 12011 as a missing account. 12013
     * and 12016 are not listed, so they give -1.
     */
    public static int convertLoginServerResultCode(int code) {
        int errorCode = UNKNOWN_CODE;

        switch (code) {
            //涂鸦账号不存在
            case 12011:
                errorCode = 100202;
                break;
            case 12012:
                errorCode = 100203;
                break;
            //账号已经锁定
            case 12010:
                errorCode = 100201;
                break;
            case 12014:
                errorCode = 100204;
                break;
            case 12015:
                errorCode = 100205;
                break;
            case 12017:
                errorCode = 100206;
                break;
            case 12018:
                errorCode = 100207;
                break;
        }

        return errorCode;
    }

    /**
     * Identity setup: 25803 (described as below the minimum age for verification) gives 500401,
     * and 25805 (a wrongly entered ID number) gives 500501.
     */
    public static int convertJPSetInfo(int code) {
        int errorCode = UNKNOWN_CODE;

        switch (code) {
            case 25803:
                //您当前年龄未到实名认证的最低年限，您可联系客服投诉充值等事宜
                errorCode = 500401;
                break;
            case 25805:
                //身份证号码输入有误，请检查后再输入。
                errorCode = 500501;
                break;
        }

        return errorCode;
    }

    /**
     * Only 25808 is recognised, and it gives the same 500401 age code that convertJPSetInfo uses
     * for 25803.
     */
    public static int convertJPGetInfo(int code) {
        int errorCode = UNKNOWN_CODE;

        switch (code) {
            case 25808:
                //您当前年龄未到实名认证的最低年限，您可联系客服投诉充值等事宜
                errorCode = 500401;
        }

        return errorCode;
    }

    /**
     * Ignores its input and always gives UNKNOWN_CODE.
     */
    public static int convertVnGetAuth(int code) {
        return UNKNOWN_CODE;
    }

    /**
     * Verification submission: each listed code from 25702 to 25713 maps to 5003xx with the same
     * last two digits, plus 500300. For example, 25713 gives 500312.
     */
    public static int convertVnSetAuth(int code) {
        int errorCode = UNKNOWN_CODE;

        switch (code) {
            case 25702:
                //该账号已实名认证
                errorCode = 500301;
                break;
            case 25703:
                //实名认证失败
                errorCode = 500302;
                break;
            case 25705:
                //账号的VNSDK UUID和游戏侧VNSDK UUID不一致（需要服务器同学排查）
                errorCode = 500304;
                break;
            case 25706:
                //验证game侧sign，gameUid，gameId失败，错误信息提示“验证失败，请稍候重试”（需要服务器同学排查）。
                errorCode = 500305;
                break;
            case 25707:
                //VNSDK返回的错误描述
                errorCode = 500306;
                break;
            case 25709:
                //通知用户身份证不规范，要校验姓名和证件号规则
                errorCode = 500308;
                break;
            case 25713:
                //验证身份证错误
                errorCode = 500312;
                break;
            case 25711:
                //查询实名认证信息失败
                errorCode = 500310;
                break;
            case 25712:
                //通知用户实名认证未开启
                errorCode = 500311;
                break;
            case 25710:
                //认证成功，没有返回合法身份证数字给服务端
                errorCode = 500309;
                break;
            // Deliberately left at -1, since the comment says no dialog should be shown for this
            // code.
            case 25708:
                //VNSDK返回错误码，但是不必通知用户弹框提示
                break;
        }

        return errorCode;
    }

    /**
     * Only 12060, described as not yet verified, is recognised.
     */
    public static int convertServerWXAuthInfoCode(int code) {
        int errorCode = UNKNOWN_CODE;

        if (code == 12060) {
            //未验证
            errorCode = 500101;
        }

        return errorCode;
    }

    /**
     * 25857, 25860 and 11878 all fall through to 500601.
     */
    public static int convertVnVerifyCode(int code) {
        int errorCode = UNKNOWN_CODE;

        switch (code) {
            case 25857:
            case 25860:
                //没有发送验证码
            case 11878:
                //不合法的身份证验证
                errorCode = 500601;
                break;
        }

        return errorCode;
    }

}
