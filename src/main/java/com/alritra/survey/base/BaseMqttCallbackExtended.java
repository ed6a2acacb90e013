/*
 * Each of the four MqttCallbackExtended callbacks does nothing here, so a subclass overrides only
 * those it handles; messageArrived keeps the interface's throws Exception so an override may still
 * throw.
 */
package com.alritra.survey.base;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MqttCallbackExtended 的空实现, 子类只覆盖需要的方法
 */
public class BaseMqttCallbackExtended implements MqttCallbackExtended {
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
