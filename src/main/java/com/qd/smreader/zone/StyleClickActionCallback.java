/*
 * Callback for acttype=4 actions started by StyleClickHandler. On success it reloads the style
 * layout, if present, with both flags set to true. A failure does nothing.
 */
package com.qd.smreader.zone;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.StyleLayout;

final class StyleClickActionCallback implements ReaduserdoNdAction.ActionCallback {
    final StyleClickHandler parent;

    StyleClickActionCallback(StyleClickHandler handler) {
        parent = handler;
    }

    @Override
    public final void onActionSuccess(NdActionData data) {
        StyleLayout styleLayout = parent.activity.getStyleLayout();
        if (styleLayout != null) {
            styleLayout.reload(true, true);
        }
    }

    @Override
    public final void onActionFailed(NdActionData data) {
    }

}
