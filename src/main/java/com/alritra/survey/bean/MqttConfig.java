/*
 * Holds the fixed connection and identity settings for the messaging link: broker address,
 * namespace, client, cloud, game, track, project and app ids. Each value is set once in the
 * constructor and then only read through getters. SurveyConfig.Builder creates it, and
 * MessagingManager, LogNetMsgCenter and SdkNetMsgCenter read from it.
 */
package com.alritra.survey.bean;

public class MqttConfig {

    private final String tcpServer;
    private final String namespace;
    private final String clientId;
    private final int cloudId;
    private final int gameId;
    private final String trackId;
    private final String projectId;
    private final String appId;

    /**
     * Argument order matters because neighbours share types: tcpServer, namespace and clientId are
     * all strings, and cloudId and gameId are both ints, so a call with swapped arguments still
     * compiles.
     */
    public MqttConfig(String tcpServer, String namespace, String clientId, int cloudId, int gameId, String trackId, String projectId, String appId) {
        this.tcpServer = tcpServer;
        this.namespace = namespace;
        this.clientId = clientId;
        this.cloudId = cloudId;
        this.gameId = gameId;
        this.trackId = trackId;
        this.projectId = projectId;
        this.appId = appId;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getClientId() {
        return clientId;
    }

    public int getCloudId() {
        return cloudId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getAppId() {
        return appId;
    }
}
