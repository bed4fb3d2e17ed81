package com.qd.smreader.zone;

import android.content.DialogInterface;

import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.skin.SkinController.SkinEngine;

/**
 * Dialog button that switches night mode off, reloads the skin and closes the dialog. The button
 * index (which) is not used.
 */
final class NightModeOffListener implements DialogInterface.OnClickListener {
    final BookStoreActivity activity;

    NightModeOffListener(BookStoreActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SettingManager.getInstance().setNightMode(false);
        SkinEngine.getInstance().reloadSkin();
        dialogInterface.dismiss();
    }
}
