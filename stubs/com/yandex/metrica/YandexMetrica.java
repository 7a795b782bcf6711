// Stand-in for the AppMetrica (Yandex Metrica) SDK's entry point: an analytics service that can't
// be had here. It keeps the configuration it is given and sends nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {
    static YandexMetricaConfig config;
    static boolean activityAutoTracking;

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    public static void enableActivityAutoTracking(Application application) {
        activityAutoTracking = true;
    }
}
