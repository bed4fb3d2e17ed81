/*
 * Completion listener that releases the media player once the download sound finishes, so each
 * played sound frees its player.
 */
package com.qd.smreader.zone;

import android.media.MediaPlayer;

/**
 * Frees the player once the download sound has played.
 */
final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final DownloadHelper helper;

    SoundCompletionListener(DownloadHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // After release, this player cannot be used again.
        mediaPlayer.release();
    }
}
