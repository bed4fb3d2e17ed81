/*
 * Click handler for a StyleForm7 button. It runs the form's href as an action through
 * NdActionDispatcher, and FormButtonActionCallback reloads the page when the action succeeds.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class FormButtonClickListener implements View.OnClickListener {
    final StyleActivity activity;
    private final FormEntity.StyleForm7 form;

    FormButtonClickListener(StyleActivity activity, FormEntity.StyleForm7 form) {
        this.activity = activity;
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        NdActionDispatcher.executeWithCallback(activity, form.href, "", null, new FormButtonActionCallback(this), null);
    }

}
