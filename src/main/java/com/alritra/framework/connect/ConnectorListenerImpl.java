/*
 * Connector.context must be a Cocos2dxActivity, because every event casts it before queueing work
 * on the GL thread, and the cast fails otherwise. Connection failures alone take a different path:
 * they become an error event instead of a connect event.
 */
package com.alritra.framework.connect;

import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 把连接器事件转给引擎: 每个事件在 GL 线程上调用对应的 FrameworkHelper.nativeConnector* 方法
 */
public class ConnectorListenerImpl {
	/**
	 * 收到消息的序号, 每条消息加一
	 */
	private int seq = 0;

	public ConnectorListenerImpl() {
	}

	/**
	 * Called from connector threads such as the Bluetooth reader, so the engine callbacks never
	 * run on those threads.
	 */
	private void runOnGLThread(Runnable r) {
		((Cocos2dxActivity) Connector.context).runOnGLThread(r);
	}

	public void onConnectorInited(final boolean opened) {
		runOnGLThread(new Runnable() {
			public void run() {
				// The engine takes an int flag: 1 for opened, 0 for not.
				FrameworkHelper.nativeConnectorDeviceOpened(opened ? 1 : 0);
			}
		});
	}

	public void onDeviceFound(final String name, final String addr) {
		runOnGLThread(new Runnable() {
			public void run() {
				// The engine receives the address before the name, the reverse of this method's
				// parameters; the other events keep the same order.
				FrameworkHelper.nativeConnectorServerFound(addr, name);
			}
		});
	}

	/**
	 * 连接失败按错误上报 (错误码 2)
	 */
	public void onDeviceConnect(final String name, final String addr, final boolean isCreator, final boolean success) {
		if (!success) {
			onError(2, "connect failed: " + addr);
			return;
		}
		runOnGLThread(new Runnable() {
			public void run() {
				// The success argument is fixed at 1 because failures have already returned above.
				FrameworkHelper.nativeConnectorDeviceConnect(addr, name, isCreator, 1);
			}
		});
	}

	public void onDeviceDisconnect(final String name, final String addr) {
		runOnGLThread(new Runnable() {
			public void run() {
				FrameworkHelper.nativeConnectorDeviceDisconnect(addr, name);
			}
		});
	}

	public synchronized void onMessageReceived(final String name, final String addr, final String msg) {
		// Read and incremented under the lock, so each message gets a distinct number, starting at
		// 1; it is captured before posting because seq keeps changing.
		final int msgSeq = ++seq;
		runOnGLThread(new Runnable() {
			public void run() {
				FrameworkHelper.nativeConnectorMessageReceived(addr, name, msg, msgSeq);
			}
		});
	}

	public void onError(final int errCode, final String desc) {
		runOnGLThread(new Runnable() {
			public void run() {
				FrameworkHelper.nativeConnectorError(errCode, desc);
			}
		});
	}

	public void onSearchEnd() {
		runOnGLThread(new Runnable() {
			public void run() {
				FrameworkHelper.nativeConnectorDeviceSearchEnd();
			}
		});
	}
}
