package com.alritra.nativeIO;

import java.util.Map;

// 引擎命令: NativeIn 按 "cmd" 取出并调用 run
interface RunCmd {
    String TAG = "NativeIn";

    /**
     * map holds every field of the engine call, "cmd" included.
     */
    void run(Map<String, Object> map);
}
