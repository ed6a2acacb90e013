/*
 * Declares the callback contracts and result codes the SDK uses to report outcomes back to the
 * game. The outer call(code, arg, msg) carries a typed payload, while nested interfaces cover
 * single features such as payment, login, sharing, WeChat authorization, liveness detection and
 * device identifiers. Most feature interfaces reuse one of two shapes: Base1 delivers a code with
 * a message and Base delivers a code alone, so each of them keeps a single abstract method. Codes
 * are plain int constants, and many feature sets follow the pattern of 0 for success, 1 for
 * failure and -1 for cancel.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.login.UserRegisterManager;

import java.io.Serializable;

public interface SDKCallBack<T> {

    /**
     * Fields in an interface are implicitly public, static and final, so these codes are
     * compile-time constants that every implementer shares and that can be used as switch case
     * labels.
     */
    public int CODE_SUCCESS = 0; /* 发行平台所有sdk回调，success code*/
    public int CODE_FAILED = 1;   /* 发行平台所有sdk回调，failed code*/
    public int CODE_CANCEL = -1;/* 发行平台所有sdk回调 ，cancel code*/
    /**
     * The 1001-1004 range covers request-level failures and is repeated with the same values in
     * EmailCodeLogin.
     */
    public int CODE_FAIL_ILLEGAL_PARAM = 1001; /*failed :参数不严格*/
    public int CODE_FAIL_HTTP_NOT_COMPLETE = 1002; /*failed :HTTP未结束*/
    public int CODE_FAIL_HTTP_TIMEOUT = 1003; /*failed :连接失败*/
    public int CODE_FAIL_NETWORK_ERROR = 1004; /*failed :连接错误*/
    public int CODE_USER_NOT_LOGIN = 900101; /*failed :用户未登录*/
    public int CODE_WX_APP_NOT_INSTALL = 900103;//微信未安装
    public int CODE_CHANNEL_NOT_EXIT = 900102;
    /**
     * T fixes the payload type for each use, so this one interface can carry results of different
     * kinds.
     */
    public void call(int code, T arg, String msg);

    //微信授权结果回调
    public interface WXAuthorizeListener{
        void onWXAuthorizeCallback(int errCode,String code,String authMsg);
    }

    /**
     * This empty extension re-exposes UserRegisterManager's nested listener under this interface
     * and adds no members, so an implementation only has to satisfy the parent.
     */
    public interface UserRegisterListener extends UserRegisterManager.userRegisterListener {};

    /**
     * 外链获取微信授权信息的回调
     */
    public interface WXAuthInfoListener{
        void onWxAuthInfoCallback(int errCode,String state,String authMsg);
    }

    /**
     * Liveness-detection results use their own 700xxxx range, so 0 for success is the only value
     * they share with the outer codes.
     */
    public interface LiveDetectInfo{
        int DETECT_SUCC = 0; //探测成功
        int DETECT_CANCEL = 7001001; //探测取消
        int DETECT_FAIL = 7001002;//探测失败
        int DETECT_OVERTIME = 7001003;//探测超时
        int CHANNEL_NOT_EXIST = 7000004;//渠道不正确
        void onLiveDetectInfo(int code, String content, String message);
    }

    public interface FingerPointInfo{
        /**
         * These error codes run consecutively from 7000000 to 7000005. CHANNEL_ERROR uses the same
         * 7000004 as LiveDetectInfo.CHANNEL_NOT_EXIST.
         */
        int CHANNEL_NOT_EXIST = 7000000; //渠道未初始化
        int FUNCTION_NOT_OVERRIDE = 7000001; //函数未实现
        int BLACK_LIST = 7000002; //登录不通过
        int PARAM_EXCEPTION = 7000003; //参数异常
        int CHANNEL_ERROR = 7000004; //渠道名与使用的渠道名不一致
        int CHANNEL_INIT_ERROR = 7000005; //渠道接入异常
        void onFingerPointInfo(int code, String content, String message);
    }

    /**
     * No-op adapter for DeviceInfo. Every method has an empty body, so a caller can subclass it
     * and override only the identifiers it needs. As a class nested in an interface it is
     * implicitly public and static, so it can be created without an outer instance.
     */
    public class SimpleDeviceInfoCallback implements DeviceInfo{
        public void onOaid(String Oaid){};
        public void onFingerPointId(String fingerPointId){};
        public void onOriginalDeviceID(String originalDeviceID){};
        public void onGoogleId(String googleId){};
    }

    /**
     * Each identifier arrives through its own method, so each one can be delivered separately.
     */
    public interface DeviceInfo{
        //OAID
        void onOaid(String Oaid);
        //指纹ID
        void onFingerPointId(String fingerPointId);
        //唯一标识
        void onOriginalDeviceID(String originalDeviceID);
        //googleId
        void onGoogleId(String googleId);
    }

    public interface Successful{
        public void result(boolean successful);
    }

    /**
     * It has the same signature as Successful but is a separate type, so an implementation of one
     * cannot be passed where the other is expected.
     */
    public interface Cpp{
        public void result(boolean successful);
    }

    /**
     * Holds constants only and has no callback method to implement.
     */
    public interface deviceAccountInfo{
        //device account check request success
        public int DEVICE_ACCOUNT_EXIST = 0 ;
        //device account check request success,but is not exite in Alritra system
        public int DEVICE_ACCOUNT_NOT_EXIST = 6002000;
    }
    public interface GetThirdCommon {
        public int GET_CODE_SUCCESS = 0; /* 获取好友请求成功*/
        public int GET_CODE_FAILED = 1;   /* 获取好友请求失败*/
        public int GET_CODE_CANCEL = -1;/* 取消获取好友请求*/

        public void callback(int code, String error);
    }

    /**
     * SyncThird has the same shape as GetThirdCommon but is a distinct type, so the two are not
     * interchangeable.
     */
    public interface SyncThird {

        public int SYNC_CODE_SUCCESS = 0; /* 同步好友成功*/
        public int SYNC_CODE_FAILED = 1;   /* 同步好友失败*/
        public int SYNC_CODE_CANCEL = -1;/* 取消同步好友*/

        public void callback(int code, String error);
    }

    public interface Sns {
        public int SNS_CODE_SUCCESS = 0; /* 分享成功*/
        public int SNS_CODE_FAILED = 1;   /* 分享失败*/
        public int SNS_CODE_CANCEL = -1;/* 取消分享*/
        /**
         * 18 应用程序请继续执行原来的操作.如果应用程序也没有想继续执行的操作，返回18，也能正常跳出分享界面。
         */
        public int RESULT_CODE_CONTINUE = 18;
        /**
         * 17 应用程序请终止在该操作.如果不做特殊处理，直接返回17即可，能正常跳出分享界面。
         */
        public int RESULT_CODE_STOP = 17;
        /**
         * Unlike the other callbacks, this one returns a value. Implementations answer with
         * RESULT_CODE_CONTINUE or RESULT_CODE_STOP.
         */
        public int callback(int code, String msg);
    }

    /**
     * Extending Serializable lets a Pay callback be serialized along with the object that holds
     * it, as long as the implementation's own fields are serializable. It still has only the
     * single Base1 method, so a lambda can implement it.
     */
    public interface Pay extends Base1 , Serializable{

        public int PAY_CODE_SUCCESS = 0; /* 付费成功*/
        public int PAY_CODE_FAILED = 1;  /* 付费失败*/
        /**
         * PAY_CODE_INIT (2), PAY_CODE_TIMEOUT (-2) and codes 3 to 5 fall outside the 0/1/-1
         * pattern, so handlers that switch on pay codes need their own cases for them.
         */
        public int PAY_CODE_INIT = 2;  /*付费初始化*/
        public int PAY_CODE_CANCEL = -1; /* 取消付费*/
        public int PAY_CODE_NEED_LOGIN = 3; //需要登陆
        public int PAY_CODE_TIMEOUT = -2; /* 超时 */
        public int PAY_CODE_ERRER = 4; /* 错误 */
        public int PAY_CODE_DUPLICATE_REQUEST = 5;  //重复请求
    }
    public interface Login extends Base1{

        public int LOGIN_CODE_SUCCESS = 0; /* 登陆成功*/
        public int LOGIN_CODE_FAILED = 1;  /* 登陆失败*/
        /**
         * SDKCallBacks.getLoginListener routes 2 with 0 but routes 3 and 4 with 1, so changing
         * these values changes which path a login result takes.
         */
        public int LOGIN_CODE_SINGLE= 2;   /*帐号被禁用*/
        public int LOGIN_CODE_LOGOUT= 3;   /*退出*/
        public int LOGIN_CODE_LOGOUT_FAILED= 4;   /*退出失败*/
        public int LOGIN_CODE_CANCEL   = -1;/* 取消登陆*/
        public int LOGIN_CODE_CONNECT_FAILED = -2; /* 连接失败 */
    }

    public interface UserInfo extends Base1 {

        public int USERINFO_CODE_SUCCESS = 0; /* 用户信息界面的操作成功*/
        public int USERINFO_CODE_FAILED = 1;   /* 用户信息界面的操作失败*/
    }

    public interface Exit extends Base {
        public int EXIT_CODE_DONE = 0;
        public int EXIT_CODE_CANCEL = -1;
        public int EXIT_CODE_ALRITRA = 1;
    }

    /**
     * WeChat codes are zero or negative, the opposite sign to most failure codes here, and they
     * arrive through Base's code-only callback.
     */
    public interface Weixin extends Base {
        public int WEIXIN_CODE_OK = 0;
        public int WEIXIN_CODE_COMM = -1; //普通错误类型
        public int WEIXIN_CODE_USER_CANCEL = -2; //用户点击取消并返回
        public int WEIXIN_CODE_SENT_FAILED = -3; //发送失败
        public int WEIXIN_CODE_AUTH_DENIED = -4; //授权失败
        public int WEIXIN_CODE_UNSUPPORT = -5; //微信登陆不支持
    }

    public interface UserAction extends Base {

        public int USER_ACTION_CODE_EXIT = 0; /* 用户退出*/
        public int USER_ACTION_CODE_SERVICE = 1; /* 用户服务*/
        public int USER_ACTION_CODE_THIRD_IN = 2;
        public int USER_ACTION_CODE_THIRD_OUT = 3;
        public int USER_ACTION_CODE_BIND_MOBILE = 4;
        public int USER_ACTION_CODE_CLOSE_MUSIC = 5;//通知游戏关闭游戏BGM
    }
    public interface Extend extends Base1 {
        public int EXTEND_CODE_SUCCESS = 0; /* 扩展接口获取成功*/
        public int EXTEND_CODE_FAILED = 1;   /* 扩展接口获取失败*/
    }

    /**
     * Pay, Login, UserInfo and Extend all inherit this one method. An object that implements
     * several of them therefore gets all their results in a single callback and must tell them
     * apart by context, not by signature.
     */
    public interface Base1{
        public void callback(int code, String error);
    }
    public interface Base {
        public void callback(int code);
    }
    public interface EmailCodeLogin {
        /**
         * 1101 for login and 1201-1202 for binding set email-flow errors apart from the COMMON_*
         * values, which repeat the outer CODE_* numbers.
         */
        public int LOGIN_FAIL_CODE_INVALID = 1101;

        public int BIND_FAIL_EMAIL_BEEN_BOUND = 1201;//该邮箱已绑定账号，请使用其他邮箱
        public int BIND_FAIL_CODE_INVALID = 1202;//验证码错误

        public int COMMON_SUCC = 0; //操作成功
        public int COMMON_FAIL = 1; //通用的失败
        public int COMMON_FAIL_ILLEGAL_PARAM = 1001; //参数不严格
        public int COMMON_FAIL_HTTP_NOT_COMPLETE = 1002; //HTTP未结束
        public int COMMON_FAIL_HTTP_TIMEOUT = 1003; //HTTP超时
        public int COMMON_FAIL_NETWORK_ERROR = 1004; //网络错误
    }
}
