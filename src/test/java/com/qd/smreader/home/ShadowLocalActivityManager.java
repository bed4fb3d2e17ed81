/*
 * Intercepts LocalActivityManager.startActivity so that tab activities know their group: the real
 * method runs first through the @Direct reflector, which calls it without re-entering this shadow.
 * Right after, the activity just started under the id gets the manager's private mParent field as
 * its parent in its Robolectric shadow. The id must therefore name an activity the real call has
 * just started, since getActivity(id) is read after it.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host (Robolectric) answers getParent() of an activity from its own record, which the
 * framework's LocalActivityManager never fills: hand the group's activity on to it, as the framework
 * does for the tab activities of ShuCheng.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    @RealObject
    private LocalActivityManager realManager;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ManagerReflector manager = reflector(ManagerReflector.class, realManager);
        Window window = manager.startActivity(id, intent);
        ((ShadowActivity) Shadow.extract(realManager.getActivity(id))).setParent(manager.getParent());
        return window;
    }

    @ForType(LocalActivityManager.class)
    interface ManagerReflector {
        @Direct
        Window startActivity(String id, Intent intent);

        @Accessor("mParent")
        Activity getParent();
    }
}
