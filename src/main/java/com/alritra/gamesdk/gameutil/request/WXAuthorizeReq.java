package com.alritra.gamesdk.gameutil.request;

/**
 * 微信授权请求
 */
public class WXAuthorizeReq {
}
