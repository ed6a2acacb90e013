package com.alritra.inappmessaging;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 消息回调; 连接回调中 topic 与 message 都为 null 表示连接成功
 */
public interface MessageCallback {
    /**
     * Implementations must check topic and message for null, because a successful connect passes
     * both as null.
     */
    void messageArrived(String topic, MqttMessage message);

    void messageFailure(Throwable exception);
}
