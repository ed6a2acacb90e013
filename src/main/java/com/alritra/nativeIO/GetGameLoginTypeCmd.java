/*
 * Fetches the login configuration from LoginManager and reports to the engine for each emitted
 * result: the config as JSON under "result" on success, or a failure message on error.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginConfigResult;
import com.alritra.libs.log.Log;
import com.alritra.libs.game.SNS.SNSWrapper;

import org.json.JSONObject;

import java.util.Map;

import rx.Subscriber;

/**
 * 服务器配置的登录方式, 成功时 result 为登录配置.
 */
class GetGameLoginTypeCmd implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		LoginManager.getInstance().configLoginWay(SDKWrapper.getInstance().getContext())
				.subscribe(new Subscriber<LoginConfigResult>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// String.valueOf turns a null message into the text "null".
						NativeOut.returnFailedInfor(String.valueOf(e.getMessage()), NativeOut.nativeOutProtocol.get_game_login_type_failed_ret);
					}

					@Override
					public void onNext(LoginConfigResult result) {
						try {
							// A null result or non-zero code is thrown so that it shares the catch
							// below with JSON conversion errors; a null result gives an empty
							// message.
							if (result == null || result.getCode() != 0) {
								throw new Exception(result == null ? "" : result.getInfo());
							}
							SNSWrapper.sendRet(NativeOut.nativeOutProtocol.get_game_login_type_success_ret, "result",
									new JSONObject(NativeIn.gson.toJson(result.loginConfig)));
						} catch (Exception e) {
							NativeOut.returnFailedInfor(String.valueOf(e.getMessage()), NativeOut.nativeOutProtocol.get_game_login_type_failed_ret);
						}
					}
				});
	}

}
