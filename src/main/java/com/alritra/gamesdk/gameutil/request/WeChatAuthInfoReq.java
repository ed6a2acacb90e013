package com.alritra.gamesdk.gameutil.request;

/**
 * 微信授权信息请求
 */
public class WeChatAuthInfoReq {
}
