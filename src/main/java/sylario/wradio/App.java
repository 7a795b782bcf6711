package sylario.wradio;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import sylario.wradio.skiner.Skin;

public class App extends Application implements Skin.ISkin {
	public static final String BRO_EXIT_PLAYER = "sylario.wradio" + ".exit_app";
	Skin DefaultSkin; // Стандартный скин

	public Skin getSkin() {
		return  DefaultSkin;
	}
	
	// Получаем BroadcastReceiver для вызова команды выхода из приложения
	private BroadcastReceiver exitReciver = new BroadcastReceiver(){
	    @Override
	      public void onReceive(Context context, Intent intent) {
			// The player service is stopped first because System.exit ends the process at once,
			// and nothing after it in this receiver runs.
			context.stopService(new Intent(context, sylario.wradio.MediaPlayerService.class));
	    	System.exit(0);
	      }
	};

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install has to run here, before onCreate, so that classes from secondary dex
		// files can be loaded.
		MultiDex.install(this);
	}

	
	public void onCreate() {
        // Create default skin
		DefaultSkin = new Skin(getApplicationContext());
		// The notification's close action; on API 33+ a receiver must say whether others may send.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(exitReciver, new IntentFilter(BRO_EXIT_PLAYER), Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(exitReciver, new IntentFilter(BRO_EXIT_PLAYER));
		// Creating an extended library configuration.
		YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
// Initializing the AppMetrica SDK.
		YandexMetrica.activate(getApplicationContext(), config);
// Automatic tracking of user activity.
		YandexMetrica.enableActivityAutoTracking(this);
        super.onCreate();
	}
}
