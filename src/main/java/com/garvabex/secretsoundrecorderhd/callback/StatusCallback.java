/*
 * Callback contract with three events: connected, disconnected and failed.
 */
package com.garvabex.secretsoundrecorderhd.callback;

public interface StatusCallback {
    void onConnected();

    void onDisconnected();

    void onFailed();
}
