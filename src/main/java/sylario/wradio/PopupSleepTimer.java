/*
 * Builds and shows a bottom popup for setting and toggling the player's sleep timer. showPopup
 * creates the window on its first call, then sets the start/stop button to match
 * activity.player.isTimer(). The seek bar sets current_time in whole minutes and copies it to
 * player.sleep_count when released. The button hands current_time to the player and starts or
 * stops it. While the timer runs, a one-hour CountDownTimer reads player.sleep_count each second
 * to refresh the shown time, and dismissing the popup cancels only that refresh.
 */
package sylario.wradio;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import sylario.wradio.skiner.designGroup;

public class PopupSleepTimer {
    private LayoutInflater inflater;
    private View parent;
    SeekBar progress;
    TextView time,start_stop_text;
    designGroup start_stop_timer;
    private PopupWindow popupWindow;
    private Context context;
    private MainActivity activity;
    /**
     * Refreshes the display only; it is cancelled before any replacement, so at most one instance
     * ticks.
     */
    CountDownTimer SleepTimer;

    public PopupSleepTimer(Context context, View parent, MainActivity activity) {
        this.context=context;
        this.activity=activity;
        this.parent=parent;
    }

    boolean isInit=false;
    /**
     * Set after the try block whatever happened inside it, so init_pupup runs at most once per
     * instance.
     */
    boolean init=false;
    /**
     * Seconds; stays one minute until the slider is moved.
     */
    int current_time=60; /* seconds */

    private void init_pupup(){
        try {
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LayoutInflater l = LayoutInflater.from(this.context);
            View v = l.inflate(R.layout.sleep_timer, null, false);
            popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            isInit = true;

            time=v.findViewById(R.id.time);
            start_stop_text=v.findViewById(R.id.start_stop_text);
            start_stop_timer=v.findViewById(R.id.start_stop_timer);
            progress=v.findViewById(R.id.time_progress_ee);

            start_stop_timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Chooses start or stop from the player's own state, so the button keeps
                    // working after the popup was dismissed and reopened.
                    if (activity.player.isTimer()==false){
                        activity.player.sleep_count=current_time;
                        activity.player.startSleepTimerFrom();
                        startBtn(true);
                    } else {
                        activity.player.stopSleepTimerFrom();
                        startBtn(false);
                    }
                }
            });

            progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Slider steps are minutes, e.g. step 15 gives 900 seconds, shown as 15:00.
                    current_time=i * 60;
                    time.setText(getDurationString(current_time));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    System.out.println("onStopTrackingTouch ");
                    // The value reaches the player only on release, not on every intermediate drag
                    // step.
                    activity.player.sleep_count=current_time;
                }
            });

            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Stops only the display refresh; the player's timer is left running.
                    if (SleepTimer!=null){
                        SleepTimer.cancel();
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }

        init=true;
    }

    private void ddd(){
        Intent it=new Intent("wradio.PlayNewAudio");
        activity.sendBroadcast(it);
    }

    public void showPopup() {
        if (init==false) init_pupup();

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // Rebuilds the refresh timer and button label each time the popup opens, since dismissing
        // cancelled the refresh.
        if (activity.player.isTimer()){
            startBtn(true);
        } else {
            startBtn(false);
        }

    }

    private void startBtn(boolean a){
        if (a){
            if (SleepTimer!=null){
                SleepTimer.cancel();
            }
            activity.timer.setImageResource(R.drawable.timer_on);
            // Ticks once a second for at most an hour; onFinish does nothing, so the display stops
            // updating after that.
            SleepTimer = new CountDownTimer(3600000,1000){
                public void onTick(long millisUntilFinished){
                    // Shows the player's sleep_count rather than millisUntilFinished, which only
                    // feeds the log line.
                    current_time=activity.player.sleep_count;
                    System.out.println("seconds remaining: " + millisUntilFinished / 1000);
                    time.setText(getDurationString(current_time));
                }

                public void onFinish(){}
            }.start();

            start_stop_text.setText(R.string.stop);
        } else {
            if (SleepTimer!=null){
                SleepTimer.cancel();
            }
            activity.timer.setImageResource(R.drawable.timer_off);
            start_stop_text.setText(R.string.start);
        }
    }

    public String getDurationString(int s) {
        // Hours are dropped by the modulo, e.g. 125 s gives 02:05 and 3900 s gives 05:00.
        int minutes = (s % 3600) / 60;
        int seconds  = s % 60;

        return twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }

    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }

        // Pads single digits, e.g. 7 gives "07"; values of 10 and up are returned unchanged.
        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

}
