package sylario.wradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as a device does it and no more: the manifest provider the Facebook SDK needs,
 * the real MediaPlayerService created and registered for bindService, streams that play, then
 * MainActivity launched. The main looper runs on the wall clock, so the app's threads and timers
 * both get their turn.
 */
public class Host {
    public static MediaPlayerService service;
    static ActivityController<MainActivity> activity;
    static ServiceController<MediaPlayerService> serviceController;

    public static ActivityController<MainActivity> start() {
        return start(UUID.randomUUID().toString());
    }

    /** aid: the device's ANDROID_ID, which the servers know the user by. */
    public static ActivityController<MainActivity> start(String aid) {
        stop();
        // Frames wait for the clock as on a device: a visible spinner would else run the clock on.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(86_400_000, 200));
        Robolectric.setupContentProvider(FacebookInitProvider.class, "sylario.wradio.FacebookInitProvider");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, aid);
        Intent intent = new Intent(app, MediaPlayerService.class);
        serviceController = Robolectric.buildService(MediaPlayerService.class, intent).create();
        service = serviceController.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MediaPlayerService.class), service.onBind(intent));
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        run(200); // the first frames lay out the pager's pages
        return activity;
    }

    /**
     * Ends the last start's activity and service, as leaving the app does, so that their threads
     * and receivers don't reach the next start. Either may have ended already.
     */
    public static void stop() {
        try { if (activity != null) activity.pause().stop().destroy(); } catch (RuntimeException e) { }
        try { if (serviceController != null) serviceController.destroy(); } catch (RuntimeException e) { }
        activity = null;
        serviceController = null;
    }

    /** Runs the main looper for about ms milliseconds of wall time. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until c holds, for ms milliseconds at most; fails if it never does. */
    public static void until(long ms, BooleanSupplier c) {
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) run(100);
        assertTrue(c.getAsBoolean());
    }

    /** The texts of the TextViews under v that are on screen, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
