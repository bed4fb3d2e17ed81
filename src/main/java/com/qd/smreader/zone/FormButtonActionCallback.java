package com.qd.smreader.zone;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.StyleLayout;

/**
 * Reloads the activity's style layout after a successful action; a failure changes nothing.
 */
final class FormButtonActionCallback implements ReaduserdoNdAction.ActionCallback {
    final FormButtonClickListener parent;

    FormButtonActionCallback(FormButtonClickListener formbuttonclicklistener) {
        parent = formbuttonclicklistener;
    }

    @Override
    public final void onActionSuccess(NdActionData ndactiondata) {
        StyleLayout stylelayout = parent.activity.getStyleLayout();
        // getStyleLayout may give null, and then there is nothing to reload.
        if (stylelayout != null) {
            stylelayout.reload(true, true);
        }
    }

    @Override
    public final void onActionFailed(NdActionData ndactiondata) {
    }

}
