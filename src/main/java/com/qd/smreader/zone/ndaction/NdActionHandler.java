/*
 * Passes an ndaction's data and its end on to one listener; with no listener set, both calls are
 * dropped.
 */
package com.qd.smreader.zone.ndaction;

/**
 * Receives what an ndaction produces (for a download: its DownloadData) and the end of the action,
 * and hands both to its listener.
 */
public class NdActionHandler {

    private ActionListener actionListener;

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    void onDataReceived(Object data) {
        if (actionListener != null) {
            actionListener.onDataReceived(data);
        }
    }

    void onNdActionEnd() {
        if (actionListener != null) {
            actionListener.onNdActionEnd();
        }
    }

    /**
     * A class with empty bodies rather than an interface, so a listener overrides only the call it
     * needs.
     */
    public static class ActionListener {

        public void onDataReceived(Object data) {
        }

        public void onNdActionEnd() {
        }
    }
}
