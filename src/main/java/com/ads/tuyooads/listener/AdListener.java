package com.ads.tuyooads.listener;

/**
 * 所有广告监听器的标记接口.
 */
public interface AdListener {
}
