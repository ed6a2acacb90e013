package com.ads.tuyooads.model;

/**
 * init配置中的一个provider项 (Gson target of AdboxManager.formatProviderByJSONObject; no field is
 * read anywhere).
 */
public class Provider {
}
