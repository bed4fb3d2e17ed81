/*
 * A vertical block for one style form: setForm clears the view, adds the caption when there is
 * one, then inflates a row per StyleForm1 item with title, author and cover; items of other types
 * are skipped. A tapped row reports FORM_ITEM, the item's href and the row itself to the listener
 * given with the form, with no extras.
 */
package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;

/**
 * One list form of a style page: its caption and a row for each item; a tap on a row hands the
 * item's href to the click listener.
 */
public class SuperStyleView extends LinearLayout {

    public interface StyleClickListener {
        void onStyleClicked(NdDataConst.FormStyle formStyle, String url, View view, Bundle extras);
    }

    public SuperStyleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    void setForm(FormEntity form, final StyleClickListener listener) {
        // Needed because StyleLayout recycles these views; without it the rows of the previous
        // form would stay.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (!TextUtils.isEmpty(form.caption)) {
            TextView caption = (TextView) inflater.inflate(R.layout.style_form_caption, this, false);
            caption.setText(form.caption);
            addView(caption);
        }
        for (Object entry : form.dataItemList) {
            if (!(entry instanceof FormEntity.StyleForm1)) {
                continue;
            }
            final FormEntity.StyleForm1 item = (FormEntity.StyleForm1) entry;
            View row = inflater.inflate(R.layout.style_form_item, this, false);
            ((TextView) row.findViewById(R.id.style_item_title)).setText(item.title);
            ((TextView) row.findViewById(R.id.style_item_author)).setText(item.author);
            StyleBookCoverView cover = row.findViewById(R.id.style_item_cover);
            // Rows are freshly inflated, so hiding the cover here cannot carry over to another
            // item.
            if (TextUtils.isEmpty(item.img)) {
                cover.setVisibility(GONE);
            } else {
                cover.setImageUrl(item.img);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener, taps are ignored.
                    if (listener != null) {
                        listener.onStyleClicked(NdDataConst.FormStyle.FORM_ITEM, item.href, view, null);
                    }
                }
            });
            addView(row);
        }
    }
}
