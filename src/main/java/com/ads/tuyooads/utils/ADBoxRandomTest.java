/*
 * Picks a callback at random to exercise error handling when the SDK config's random-test flag is
 * on, and otherwise takes the normal path. With ranSeed 3, nextInt yields 0, 1 or 2 with equal
 * chance, leading to onNormal, onError, or onTimeout fired by an ADBoxTimer after 15000 ms. With
 * ranSeed 1, nextInt can only return 0, so onNormal is chosen. An exception anywhere falls back to
 * onNormal.
 */
package com.ads.tuyooads.utils;

import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;

import java.util.Random;

public class ADBoxRandomTest {
    /**
     * 随机做错误情况事件的测试性回调
     * @param adBoxRandomTestListener
     */
    public static void randomTest(final ADBoxRandomTestListener adBoxRandomTestListener){
        try {
            int ranSeed;
            if (ThirdSDKManager.getInstance().getSdkConfig().getRandomTest()) {
                ranSeed=3;
            }else {
                ranSeed=1;
            }
            SDKLog.d("ADBoxRandomTest 随机种子 ranSeed: "+ranSeed);
            // nextInt(n) returns a value from 0 up to n-1, so the seed is the number of switch
            // cases that can be reached.
            int type=new Random().nextInt(ranSeed);
            switch (type) {
                case 0:
                    SDKLog.d("ADBoxRandomTest 随机触发正常事件 onNormal");
                    adBoxRandomTestListener.onNormal();
                    break;
                case 1:
                    SDKLog.d("ADBoxRandomTest 随机触发报错事件 onError");
                    adBoxRandomTestListener.onError();
                    break;
                case 2:
                    SDKLog.d("ADBoxRandomTest 随机触发超时事件 onTimeOut");
                    // A new timer per call, not kept anywhere; onTimeout arrives on the main
                    // thread about 15 seconds later.
                    ADBoxTimer adBoxTimer=new ADBoxTimer();
                    adBoxTimer.createAdTimer(15000,new ADBoxTimerListener() {
                        @Override
                        public void onTimeOut() {
                            adBoxRandomTestListener.onTimeout();
                        }
                    });

                    break;
                default:
                    SDKLog.d("ADBoxRandomTest 无随机触发事件");
                    break;
            }
        } catch (Exception e) {
            SDKLog.d("ADBoxRandomTest 随机触发事件异常");
            e.printStackTrace();
            // If the listener itself is null, the call in case 0 throws and lands here, so the
            // check prevents a second failure.
            if (adBoxRandomTestListener != null) {
                adBoxRandomTestListener.onNormal();
            }
        }
    }
    /**
     * randomTest reports its outcome through one of these; onTimeout arrives later and on the main
     * thread.
     */
    public interface ADBoxRandomTestListener{
        void onTimeout();
        void onError();
        void onNormal();
    }
}
