package com.qd.smreader.home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class ShuChengTest {

    @Test
    public void opensBookshelfTab() {
        ShuCheng shuCheng = Robolectric.buildActivity(ShuCheng.class).setup().get();
        System.out.println("CUR " + shuCheng.getLocalActivityManager().getCurrentId() + shuCheng.getLocalActivityManager().getCurrentActivity() + " " + shuCheng.getLocalActivityManager().getActivity(com.qd.smreader.bookshelf.newbookshelf.NewBookshelf.class.getName()));
        assertTrue(shuCheng.getCurrentActivity() instanceof com.qd.smreader.bookshelf.newbookshelf.NewBookshelf);
    }
}
