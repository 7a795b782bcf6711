/*
 * Shows a full-screen popup with details of one track: artist, title, time, a second r_
 * artist/title pair, album, year and a cover. From it the user can play a preview of the track or
 * copy names to the clipboard. The popup view is built on the first showAudioInfo call, which then
 * stores the track in current_audio; the listeners read that field later, so they act on the track
 * shown most recently. Playback is driven only by broadcasting "wradio.PlayNewAudio" intents, and
 * isAudioPlay records what the last broadcast asked for so that the icon and the stop sent on
 * dismiss stay in step.
 */
package sylario.wradio;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import sylario.wradio.skiner.designGroup;
import sylario.wradio.space.AudioField;
import sylario.wradio.utils.ImageLoader;

public class PopupAudioInfo {

    private MainActivity activity;
    FrameLayout background;

    ImageView big_image;
    TextView album;
    TextView year;

    LinearLayout album_panel;
    FrameLayout play_audio_btn;
    ImageView play_pause_audio;

    TextView artist;
    TextView title;
    TextView time;

    TextView r_artist;
    TextView r_title;

    designGroup original_block;
    designGroup on_copy_name;
    designGroup on_copy_radio_name;


    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private View parent;

    private Context context;

    /**
     * Track last passed to showAudioInfo; the play and copy listeners read it after the popup is
     * shown.
     */
    AudioField current_audio;
    ImageLoader il;

    boolean isInit = false;
    boolean isSearchOpen = false;

    /**
     * Placeholder drawable passed to the image loader for itunes tracks, and set directly as the
     * image for all other tracks.
     */
    private int default_image = R.drawable.default_background_icon;

    /**
     * Set after init_pupup runs, even when it threw, so the views are built at most once per
     * instance.
     */
    boolean init = false;

    /**
     * True between a play broadcast and the next stop broadcast; it decides which intent the play
     * button sends and whether a dismissal sends a stop.
     */
    boolean isAudioPlay = false;

    public PopupAudioInfo(Context context, View view, MainActivity activity) {
        this.context = context;
        this.activity = activity;
        parent = view;
    }

    /**
     * Inflates the layout into a focusable PopupWindow that fills the screen, looks up each view
     * and wires the listeners. Any exception is printed and not rethrown, and init is set
     * afterwards either way, so setup is not retried.
     */
    private void init_pupup() {
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            il = new ImageLoader(context);

            LayoutInflater _inflater = LayoutInflater.from(context);
            View layout = _inflater.inflate(R.layout.audio_info, null, false);

            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            isInit = true;

            big_image = layout.findViewById(R.id.big_image);
            album = layout.findViewById(R.id.album);
            year = layout.findViewById(R.id.year);
            album_panel = layout.findViewById(R.id.album_panel);

            play_audio_btn = layout.findViewById(R.id.play_audio_btn);
            play_pause_audio = layout.findViewById(R.id.play_pause_audio);

            artist = layout.findViewById(R.id.artist);
            title = layout.findViewById(R.id.title);
            time = layout.findViewById(R.id.time);

            r_artist = layout.findViewById(R.id.r_artist);
            r_title = layout.findViewById(R.id.r_title);

            original_block = layout.findViewById(R.id.original_block);
            on_copy_name = layout.findViewById(R.id.on_copy_name);
            on_copy_radio_name = layout.findViewById(R.id.on_copy_radio_name);

            background = layout.findViewById(R.id.back_space);
            // Tapping the area around the content closes the popup, which also runs the dismiss
            // listener below.
            background.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                }
            });

            // The popup takes focus (the last constructor argument is true), but the keyboard
            // neither resizes nor pans it.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);

            // Stop the preview playback when the popup closes
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Sends a stop only when the last broadcast from this popup was a play, then
                    // resets the flag and icon so that the next showing starts in the play state.
                    if (isAudioPlay) {
                        isAudioPlay = false;
                        Intent playerIntent = new Intent("wradio.PlayNewAudio");
                        playerIntent.putExtra("status", "stopAudioMp3");
                        activity.sendBroadcast(playerIntent);
                        play_pause_audio.setImageResource(R.drawable.play_audio);
                    }
                }
            });


            play_audio_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPauseCurrentAudio();
                }
            });

            on_copy_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Joins artist and title with one space, so "A" and "B" become "A B", then
                    // closes the popup.
                    activity.copyToClipboard(current_audio.artist + " " + current_audio.title);

                    if (popupWindow.isShowing()) popupWindow.dismiss();
                }
            });


            on_copy_radio_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same as the copy-name button, but uses the r_ pair that showAudioInfo puts
                    // into r_artist and r_title.
                    activity.copyToClipboard(current_audio.r_artist + " " + current_audio.r_title);

                    if (popupWindow.isShowing()) popupWindow.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        init = true;
    }

    /**
     * Flips isAudioPlay, swaps the icon and broadcasts either a stop or a play that carries the
     * track's mp3 value as "data". The icon changes before the broadcast is sent, whatever the
     * receiver then does.
     */
    private void playPauseCurrentAudio() {

        Intent playerIntent = new Intent("wradio.PlayNewAudio");

        if (isAudioPlay) {
            isAudioPlay = false;
            play_pause_audio.setImageResource(R.drawable.play_audio);
            playerIntent.putExtra("status", "stopAudioMp3");
        } else {
            isAudioPlay = true;
            play_pause_audio.setImageResource(R.drawable.pause_audio);

            playerIntent.putExtra("status", "PlayAudioMp3");
            playerIntent.putExtra("data", current_audio.mp3);
        }
        activity.sendBroadcast(playerIntent);
    }

    public void showAudioInfo(AudioField field) {
        // The constructor builds nothing, so the first call sets the popup up here.
        if (!init) init_pupup();

        current_audio = field;

        artist.setText(current_audio.artist);
        title.setText(current_audio.title);

        r_artist.setText(current_audio.r_artist);
        r_title.setText(current_audio.r_title);
        time.setText(current_audio.audio_time);

        album.setText(field.album);
        year.setText(field.year);

        // Only itunes tracks show the album panel, the original block and the copy-name button,
        // and pass bigcover to the image loader. Other tracks hide these and set the placeholder,
        // which replaces any cover left from an earlier track.
        if (current_audio.itunes) {
            album_panel.setVisibility(View.VISIBLE);
            original_block.setVisibility(View.VISIBLE);
            on_copy_name.setVisibility(View.VISIBLE);

            il.DisplayImage(default_image, current_audio.bigcover, big_image);
        } else {
            album_panel.setVisibility(View.GONE);
            original_block.setVisibility(View.GONE);
            on_copy_name.setVisibility(View.GONE);

            big_image.setImageResource(default_image);
        }
        // Anchors the popup at the top of the parent view's window.
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

}
