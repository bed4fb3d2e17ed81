/*
 * Coordinates book downloads for an activity. A lazily created NdActionHandler delivers
 * DownloadData to DownloadActionListener, which binds the download service through
 * DownloadBindTask and calls showDownloadFeedback. The feedback is either the cover animation run
 * by DownloadAnimHandler or, with the animation off, a sound. The download is then tracked, and a
 * toast may be shown. DownloadActionListener and DownloadBindTask share pendingBind and
 * downloadData through this helper.
 */
package com.qd.smreader.zone;

import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;

import com.app.coolreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.ndb.NdbHelper.DownloadTracker;
import com.qd.smreader.bookshelf.BookShelfImageView;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreaderlib.util.LogUtil;

/**
 * 下载助手
 *
 */
public final class DownloadHelper {

    private NdActionHandler actionHandler = null;

    DownloadData downloadData = null;

    BaseActivity activity = null;

    /**
     * The same connection instance is used to bind and to unbind, which the service binding
     * requires.
     */
    ServiceConnection serviceConnection = new DownloadBindTask(this);

    Handler handler = new DownloadAnimHandler(this);

    /**
     * Stays true from bind until DownloadBindTask unbinds; while it is set, newly received
     * DownloadData is ignored.
     */
    boolean pendingBind;

    public DownloadHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public final NdActionHandler getActionHandler() {
        // Created on the first call and reused afterwards, so the listener is attached only once.
        if (actionHandler == null) {
            actionHandler = new NdActionHandler();
            actionHandler.setActionListener(new DownloadActionListener(this));
        }
        return actionHandler;
    }

    static void showDownloadFeedback(DownloadHelper helper, DownloadData data) {
        if (SettingManager.getInstance().isDownloadAnimEnabled()) {
            // The animation layout is inflated from its ViewStub on first use; later calls find it
            // directly.
            if (helper.activity.findViewById(R.id.download_anim_layout) == null) {
                ((ViewStub) helper.activity.findViewById(R.id.stub_download_anim)).setVisibility(View.VISIBLE);
            }
            ((BookShelfImageView) helper.activity.findViewById(R.id.img_bookcover)).setText(data.getName());
            helper.activity.findViewById(R.id.download_anim_layout).setVisibility(View.VISIBLE);
            // DownloadAnimHandler starts the animation and plays the sound itself, so the sound
            // branch below is skipped here.
            helper.handler.sendEmptyMessage(0);
        } else if (SettingManager.getInstance().isDownloadSoundEnabled()) {
            helper.playDownloadSound();
        }
        DownloadTracker.track(data);
        // Only types other than 17 show the bookshelf toast; tracking happens for every type.
        if (data.getType() != 17) {
            ToastUtil.show(R.string.download_in_bookshelf);
        }
    }

    /**
     * 播放下载提示音
     */
    final void playDownloadSound() {

        // Any failure to create or start the player, including a null player from
        // MediaPlayer.create, is logged, and the download goes on without sound.
        try {
            MediaPlayer mp = MediaPlayer.create(activity.getApplicationContext(), com.app.coolreader.R.raw.down_sound);
            mp.start();
            mp.setOnCompletionListener(new SoundCompletionListener(this));
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    /**
     * 隐藏下载动画
     */
    public final void hideDownloadAnim() {
        if (activity.findViewById(R.id.download_anim_layout) != null) {
            activity.findViewById(R.id.download_anim_layout).setVisibility(View.GONE);
        }
    }

}
