package com.alritra.gamesdk.model;

// 客服 SDK 异步事件回调 (没有客服 SDK, 只作类型)
public interface HelpAsyncEventListener {
}
