package com.alritra.gamesdk.model;

// 客服 SDK 参数 (没有客服 SDK, 只作类型)
public class HelpUserConfig {
}
