/*
 * Callback interface through which a speed test reports to a listener: overall start and stop,
 * per-server TCP phases keyed by serverId, UDP phases, progress updates and errors.
 */
package com.dalvetix;

public interface SpeedTestNotify {
    void onSystemError();
    void onItemClicked();
    void onCircleProgressStart(int time);
    void onCircleProgressStop();
    void onSetProgress(int total, int current);

    void onErrored(int error, String majorError, String minorError);

    public void onStartSpeedTest();
    public void onStartTcpTest(int serverId);
    public void onEndTcpTest(int serverId);
    public void onStartUdpTest();
    public void onEndUdpTest();

    public void onStopped();

    public void onReadyTcp(int serverId);
    public void onTcpResult(int serverId, float value, long bytesReceived, boolean upload);
    /**
     * This overload differs from the measurement form by its int step and int error parameters;
     * the onUdpResult pair below splits the same way.
     */
    public void onTcpResult(int step, int error, boolean noTimeout);
    public void onUdpResult(float recvRate, float sendRate, int loss, float delay, float jitter, boolean noTimeout);
    public void onUdpResult(int error, boolean noTimeout);
}
