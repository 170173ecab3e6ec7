/*
 * Callback interface through which a speed test reports to a listener: overall start and stop,
 * TCP phases keyed by mode, UDP phases, progress updates and errors.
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
    public void onStartTcpTest(int mode);
    public void onEndTcpTest(int mode);
    public void onStartUdpTest();
    public void onEndUdpTest();

    public void onStopped();

    public void onReadyTcp(int mode);
    public void onTcpResult(int mode, float elapsed, long bytes, boolean isFinish);
    /**
     * This overload differs from the measurement form by its int step and int error parameters;
     * the onUdpResult pair below splits the same way.
     */
    public void onTcpResult(int step, int error, boolean noTimeout);
    public void onUdpResult(float loss, float elapsed, int index, float lastRtt, float averageRtt, boolean isFinish);
    public void onUdpResult(int error, boolean noTimeout);
}
