/*
 * Guide callback that shows the community chat-people guide on the activity's parent or the
 * activity itself, only while the activity reports chat people.
 */
package com.qd.smreader.zone;

import com.qd.smreader.common.guide.GuideHelper;

final class CommunityChatGuideListener implements GuideHelper.GuideListener {

	final CommunityActivity activity;

	CommunityChatGuideListener(final CommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void showChatPeopleGuide() {
		if (activity.hasChatPeople)
			GuideHelper.show(activity.getParentOrSelfActivity(),
					GuideHelper.GuideType.community_chat_people);
	}
}
