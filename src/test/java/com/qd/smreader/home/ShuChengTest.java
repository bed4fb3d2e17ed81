/*
 * Tests ShuCheng, the activity group that hosts the tabs, under Robolectric: which activity the
 * launcher resolves to, how tab clicks and switchTab change the current child, and what the empty
 * bookshelf's buttons, the message entry and the personal center start. StandInServer is started
 * before each test so that the requests made on opening get answers. waitFor drains the main
 * looper in 50 ms rounds, up to 200, and then asserts, so results from background threads can land
 * before a check.
 */
package com.qd.smreader.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.cloud.CloudBookshelfActivity;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.BookStoreActivity;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreaderlib.util.storage.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShuChengTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void launcherOpensBookshelfTabAndSwitchesTabs() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher intent within this package only.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(ShuCheng.class.getName(), launcher.activityInfo.name);

        ShuCheng shuCheng = Robolectric.buildActivity(ShuCheng.class).setup().get();
        assertTrue(shuCheng.getLocalActivityManager().getCurrentActivity() instanceof NewBookshelf);
        assertTrue(shuCheng.findViewById(R.id.tab_bookshelf).isSelected());

        shuCheng.switchTab(ShuCheng.TAB_BOOKSTORE);
        assertTrue(shuCheng.getLocalActivityManager().getCurrentActivity() instanceof BookStoreActivity);
        shuCheng.findViewById(R.id.tab_bookshelf).performClick();
        assertTrue(shuCheng.getLocalActivityManager().getCurrentActivity() instanceof NewBookshelf);

        // A static switch; with it off, a tab click leaves the current tab in place.
        ShuCheng.setTabSwitchEnabled(false);
        shuCheng.findViewById(R.id.tab_bookstore).performClick();
        assertTrue(shuCheng.getLocalActivityManager().getCurrentActivity() instanceof NewBookshelf);
    }

    @Test
    public void noBookButtonsAddBooksPersonalCenterAndChatEntry() throws Exception {
        // Marks this version as set up, so no preset book is added and the shelf starts empty.
        SharedPrefsHelper.putValue("smreader_init", "smreader_initial", ApplicationInit.appContext.getString(R.string.version), String.class);
        SettingManager.getInstance().setInitialized(true);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // An empty text file in the public Downloads folder, which the add dialog's first item
        // brings onto the shelf.
        new FileOutputStream(new File(downloads, "新书.txt")).close();
        ActivityController<ShuCheng> controller = Robolectric.buildActivity(ShuCheng.class).setup().visible();
        ShuCheng shuCheng = controller.get();
        NewBookshelf shelf = (NewBookshelf) shuCheng.getLocalActivityManager().getCurrentActivity();
        shadowOf(getMainLooper()).idle();

        View wifi = shelf.getBookshelfGridView().findViewById(R.id.bookshelf_nobook_wifi);
        // With no books in the root the no-book panel around the button is visible.
        assertEquals(View.VISIBLE, ((View) wifi.getParent()).getVisibility());
        wifi.performClick();
        // The dialog the button opens names the storage root.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(StoragePaths.getRootDir()));
        shelf.findViewById(R.id.bookshelf_add).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(add).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        // The first item of the add dialog copies the Downloads file into the root, and the
        // no-book panel then hides.
        assertTrue(new File(StoragePaths.getRootDir(), "新书.txt").exists());
        assertEquals(View.GONE, ((View) wifi.getParent()).getVisibility());

        // signed in by device on opening: the server has a newer version (update dot), no VIP, one unread message
        waitFor(() -> shelf.findViewById(R.id.bookshelf_update_circle).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shelf.findViewById(R.id.vip_cover).getVisibility());
        waitFor(() -> shelf.findViewById(R.id.message_reminder_dot).getVisibility() == View.VISIBLE);

        shelf.findViewById(R.id.messageReminder).performClick();
        // The message entry starts its screen asynchronously, so wait until a start is queued.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), chat.getComponent().getClassName());
        // The chat address carries the signed-in session's user id.
        assertTrue(chat.getStringExtra("code_visit_url").contains("chat/room?userid=" + SharedPrefsHelper.loadSession().getUserId()));
        // Coming back to the shelf clears the unread-message dot.
        controller.pause().resume();
        assertEquals(View.GONE, shelf.findViewById(R.id.message_reminder_dot).getVisibility());

        shelf.findViewById(R.id.bookshelf_person_btn).performClick();
        assertEquals(View.VISIBLE, shuCheng.findViewById(R.id.personal_center).getVisibility());
        assertTrue(shuCheng.findViewById(R.id.tab_personal).isSelected());
        // The account line is the formatted string filled with the session's user id.
        assertEquals(shuCheng.getString(R.string.personal_account, SharedPrefsHelper.loadSession().getUserId()),
                ((TextView) shuCheng.findViewById(R.id.personal_account)).getText().toString());
        assertFalse(shuCheng.findViewById(R.id.personal_vip).getVisibility() == View.VISIBLE);
        shuCheng.findViewById(R.id.personal_cloud_shelf).performClick();
        assertEquals(CloudBookshelfActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Destroyed here, as this class has no tearDown.
        controller.pause().stop().destroy();
    }
}
