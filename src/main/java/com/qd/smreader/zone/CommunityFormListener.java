/*
 * Reacts to the community page's form load. On success it asks the activity to update chat people
 * when any form caption equals the community people string, shows the next guide, and fills an
 * empty page title from the form data. On failure it sets the error title, again only when no
 * title is set.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;

import com.app.coolreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.guide.GuideHelper;
import com.qd.smreader.zone.style.view.StyleLayout;

final class CommunityFormListener implements StyleLayout.OnFormLoadListener {

	final CommunityActivity activity;

	CommunityFormListener(final CommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFormLoaded(final NdStyleFormData styleFormData) {
		if (styleFormData != null) {
			String captionPeople = activity.context.getResources().getString(
					R.string.community_people);

			boolean formExist = false;
			if (styleFormData != null && styleFormData.formList != null
					&& !styleFormData.formList.isEmpty()) {
				for (FormEntity formEntity : styleFormData.formList) {
					if (formEntity == null)
						continue;

					if (formEntity != null
							&& TextUtils.equals(formEntity.caption, captionPeople)) {
						formExist = true;
						break;
					}
				}
			}

			if (formExist) {
				activity.updateChatPeople();
			}

			// The chat room guide comes first and carries the activity's guide listener; once
			// shown, the chat people guide is shown directly when the activity has chat people.
			if (!GuideHelper
					.isShown(GuideHelper.GuideType.community_chat_room))
				GuideHelper.show(activity.getParentOrSelfActivity(),
						GuideHelper.GuideType.community_chat_room, activity.guideListener);
			else if (activity.hasChatPeople)
				GuideHelper
						.show(activity.getParentOrSelfActivity(),
								GuideHelper.GuideType.community_chat_people);

			if (TextUtils.isEmpty(activity.title)) {
				activity.setPageTitle(styleFormData.title);
			}
		}
	}

	@Override
	public final void onFormLoadFailed() {
		if (TextUtils.isEmpty(activity.title)) {
			activity.setPageTitle(activity.getResources().getString(
					R.string.error_title));
		}
	}
}
