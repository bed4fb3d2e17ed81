/*
 * Callback for a form button action. On success it reloads the activity's style layout, if one
 * exists, with both reload flags set to true. Failures are ignored.
 */
package com.qd.smreader.zone;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.StyleLayout;

final class FormButtonActionCallback implements ReaduserdoNdAction.ActionCallback {
    final FormButtonClickListener parent;

    FormButtonActionCallback(FormButtonClickListener listener) {
        parent = listener;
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
