/*
 * Shares a mini program card through SNSWrapper.shareMiniPrograme, built from a link, the mini
 * program's type, path and id, a title, a description and a cover image path, all read from the
 * command map.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunShareMiniPrograme implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        Log.i(TAG, "run-map:" + map.get("cmd"));

        String link = map.get("url").toString();
        // Every key is required, and the type must be a plain integer string. A missing key or a
        // type such as "1.0" throws before the share call, and nothing here catches it.
        int miniProgrameType = Integer.valueOf(map.get("miniProgrameType").toString());

        String miniProgramPath = map.get("miniProgramPath").toString();
        String miniProgramId = map.get("miniProgramId").toString();
        String shareTitle = map.get("title").toString();
        String shareDescription = map.get("desc").toString();
        String coverFilePath = map.get("picResPath").toString();
        SNSWrapper.getInstance().shareMiniPrograme(link, miniProgrameType, miniProgramPath, miniProgramId, shareTitle, shareDescription, coverFilePath);
    }

}
