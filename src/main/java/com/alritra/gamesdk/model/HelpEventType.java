package com.alritra.gamesdk.model;

// 客服 SDK 事件类型 (没有客服 SDK, 只作类型)
public enum HelpEventType {
}
