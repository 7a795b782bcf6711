package sylario.wradio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import sylario.wradio.space.RadioField;
import sylario.wradio.space.VRadioMain;
import sylario.wradio.utils.IcyStreamMeta;

/**
 * Plays the station chosen in vRadioMain (and a track preview on a second player). Commands come
 * by the global MainActivity.PLAY_NEW_AUDIO broadcast with a "status" extra; the state goes back
 * by local MainActivity.BR_DATA broadcasts. Runs in the foreground with a notification whose close
 * action broadcasts App.BRO_EXIT_PLAYER.
 */
public class MediaPlayerService extends Service {
    private static final String CHANNEL = "wradio_player";
    private static final int NOTIFICATION_ID = 1;
    private static final int META_PERIOD = 5000; /* ms between ICY reads */

    /**
     * The activity's own VRadioMain, handed over in onServiceConnected.
     */
    public VRadioMain vRadioMain;
    /**
     * Seconds left on the sleep timer. PopupSleepTimer sets it and shows it.
     */
    public int sleep_count = 0;
    private boolean timerOn = false;

    private final IBinder binder = new LocalBinder();
    private Handler handler;
    private MediaPlayer mediaPlayer;   // station
    private MediaPlayer mp3Player;     // track preview
    private boolean prepared = false;
    private RadioField current;        // station loaded in mediaPlayer
    private Thread metaThread;
    private String last_meta;          // artist and title last sent

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL, "WRadio", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // MainActivity starts us with startForegroundService, so this must come at once.
        showNotification("WRadio");
        // The sender is this app only.
        IntentFilter filter = new IntentFilter(MainActivity.PLAY_NEW_AUDIO);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(playNewAudio, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(playNewAudio, filter);
    }

    @Override
    public void onDestroy() {
        stopSleepTimerFrom();
        stopRadio();
        stopMp3();
        unregisterReceiver(playNewAudio);
        super.onDestroy();
    }

    private BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("status");
            System.out.println("MediaPlayerService:status=" + status);
            if (status == null) return;
            switch (status) {
                case "newAudio":
                    playRadio();
                    break;
                case "playPause":
                    playPause();
                    break;
                case "nextAudio":
                case "prevAudio":
                    if (vRadioMain == null || vRadioMain.getAudio() == null) return;
                    if (status.equals("nextAudio")) vRadioMain.nextAudio();
                    else vRadioMain.prevAudio();
                    sendData("update_metadata", "1");
                    playRadio();
                    break;
                case "PlayAudioMp3":
                    playMp3(intent.getStringExtra("data"));
                    break;
                case "stopAudioMp3":
                    stopMp3();
                    break;
            }
        }
    };

    /**
     * Plays vRadioMain's current station from the start: "playing" 3 now, then 1 or 4.
     */
    private void playRadio() {
        if (vRadioMain == null || vRadioMain.getAudio() == null) return;
        stopRadio();
        current = vRadioMain.getAudio();
        last_meta = null;
        showNotification(current.title);
        sendData("playing", "3");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                prepared = true;
                mp.start();
                sendData("playing", "1");
                startMeta();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                System.out.println("MediaPlayerService:onError " + what + "/" + extra);
                if (mp != mediaPlayer) return true;
                stopRadio();
                sendData("playing", "4");
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // the stream ended: the next playPause starts it again
                if (mp != mediaPlayer) return;
                stopRadio();
                sendData("playing", "0");
            }
        });
        try {
            mediaPlayer.setDataSource(current.stream);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopRadio();
            sendData("playing", "4");
        }
    }

    /**
     * Nothing loaded (or after an error): start the current station. Still preparing: ignored.
     */
    private void playPause() {
        if (mediaPlayer == null) {
            playRadio();
        } else if (prepared) {
            if (mediaPlayer.isPlaying()) {
                pauseRadio();
            } else {
                mediaPlayer.start();
                sendData("playing", "1");
                startMeta();
            }
        }
    }

    private void pauseRadio() {
        mediaPlayer.pause();
        stopMeta();
        sendData("playing", "0");
    }

    private void stopRadio() {
        stopMeta();
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The preview pauses the station so both do not sound at once.
     */
    private void playMp3(String url) {
        stopMp3();
        if (prepared && mediaPlayer.isPlaying()) pauseRadio();
        mp3Player = new MediaPlayer();
        mp3Player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp3Player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == mp3Player) mp.start();
            }
        });
        mp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mp3Player) stopMp3();
            }
        });
        mp3Player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                System.out.println("MediaPlayerService:mp3 onError " + what + "/" + extra);
                if (mp == mp3Player) stopMp3();
                return true;
            }
        });
        try {
            mp3Player.setDataSource(url);
            mp3Player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopMp3();
        }
    }

    private void stopMp3() {
        if (mp3Player != null) {
            mp3Player.release();
            mp3Player = null;
        }
    }

    /**
     * Reads the ICY title on a worker thread now and every META_PERIOD ms; the result goes back to
     * the main thread and is sent only when it differs from the last one sent.
     */
    private void startMeta() {
        stopMeta();
        final String url = current.stream;
        metaThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                IcyStreamMeta icy = new IcyStreamMeta(url);
                while (!self.isInterrupted()) {
                    icy.refreshMeta();
                    if (icy.isValid()) {
                        final String artist = icy.Artist();
                        final String title = icy.Title();
                        final boolean isMeta = icy.isMeta();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (self == metaThread) sendMeta(artist, title, isMeta);
                            }
                        });
                    }
                    try {
                        Thread.sleep(META_PERIOD);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        metaThread.setDaemon(true);
        metaThread.start();
    }

    private void stopMeta() {
        if (metaThread != null) {
            metaThread.interrupt();
            metaThread = null;
        }
    }

    private void sendMeta(String artist, String title, boolean isMeta) {
        String meta = artist + "\n" + title;
        if (meta.equals(last_meta)) return;
        last_meta = meta;
        System.out.println("MediaPlayerService:radiometa " + artist + " - " + title + " " + isMeta);
        Intent intent = new Intent(MainActivity.BR_DATA);
        intent.putExtra("radiometa", "1");
        intent.putExtra("artist", artist);
        intent.putExtra("title", title);
        intent.putExtra("isMeta", isMeta);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendData(String key, String value) {
        Intent intent = new Intent(MainActivity.BR_DATA);
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Starts (or updates) the foreground notification. Its close action reaches App.exitReciver.
     */
    private void showNotification(String title) {
        Intent close = new Intent(App.BRO_EXIT_PLAYER);
        close.setPackage(getPackageName());
        PendingIntent closeIntent = PendingIntent.getBroadcast(this, 0, close,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.on_play)
                .setContentTitle(title)
                .addAction(0, "Close", closeIntent)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    public boolean isTimer() {
        return timerOn;
    }

    public void startSleepTimerFrom() {
        timerOn = true;
        handler.removeCallbacks(sleepTick);
        handler.postDelayed(sleepTick, 1000);
    }

    public void stopSleepTimerFrom() {
        timerOn = false;
        handler.removeCallbacks(sleepTick);
    }

    /**
     * Counts sleep_count down once a second. At zero playback stops and the app closes through
     * MainActivity's local exit receiver; the service then stops itself.
     */
    private Runnable sleepTick = new Runnable() {
        @Override
        public void run() {
            sleep_count--;
            if (sleep_count > 0) {
                handler.postDelayed(this, 1000);
                return;
            }
            System.out.println("MediaPlayerService:sleep timer end");
            timerOn = false;
            stopRadio();
            stopMp3();
            LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(new Intent("sylario.wradio.exit_app"));
            stopForeground(true);
            stopSelf();
        }
    };
}
