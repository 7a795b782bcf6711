package sylario.wradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as a device does it and no more: the manifest provider the Facebook SDK needs,
 * the real MediaPlayerService created and registered for bindService, streams that play, then
 * MainActivity launched. The main looper runs on the wall clock, so the app's threads and timers
 * both get their turn.
 */
public class Host {
    public static MediaPlayerService service;

    public static ActivityController<MainActivity> start() {
        return start(UUID.randomUUID().toString());
    }

    /** aid: the device's ANDROID_ID, which the servers know the user by. */
    public static ActivityController<MainActivity> start(String aid) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(86_400_000, 200));
        Robolectric.setupContentProvider(FacebookInitProvider.class, "sylario.wradio.FacebookInitProvider");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, aid);
        Intent intent = new Intent(app, MediaPlayerService.class);
        service = Robolectric.buildService(MediaPlayerService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MediaPlayerService.class), service.onBind(intent));
        return Robolectric.buildActivity(MainActivity.class).setup();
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

    /** The texts of the visible TextViews under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
