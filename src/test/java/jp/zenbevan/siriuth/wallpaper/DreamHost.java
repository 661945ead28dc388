/*
 * Starts a DreamService under Robolectric by borrowing a plain activity's window. The service is
 * created, the window is handed over through DreamService's hidden onWindowCreated, and the
 * activity is brought to visible so that the window attaches. mDispatchAfterOnAttachedToWindow is
 * replaced with a call to onDreamingStarted, so a start runs attach and then dreaming, in that
 * order.
 */
package jp.zenbevan.siriuth.wallpaper;

import android.app.Activity;
import android.service.dreams.DreamService;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part that Robolectric lacks for a DreamService: it hands the dream a window and
 * attaches it, so that onAttachedToWindow and onDreamingStarted run as on a device.
 */
public final class DreamHost {

    private DreamHost() {
    }

    public static <T extends DreamService> T start(Class<T> dreamClass) {
        final T dream = Robolectric.buildService(dreamClass).create().get();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class);
        // A dream's window has no action bar.
        host.get().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
        host.create();
        // Set before the window is handed over, so the replaced runnable is in place when attach
        // runs it.
        ReflectionHelpers.setField(DreamService.class, dream, "mDispatchAfterOnAttachedToWindow",
                (Runnable) dream::onDreamingStarted);
        ReflectionHelpers.callInstanceMethod(DreamService.class, dream, "onWindowCreated",
                ClassParameter.from(Window.class, host.get().getWindow()));
        // visible() attaches the decor view, which calls onAttachedToWindow and then the runnable
        // set above.
        host.start().resume().visible();
        return dream;
    }
}
