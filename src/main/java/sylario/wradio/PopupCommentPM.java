/*
 * Asks the user, in a full-screen popup shown as soon as the object is constructed, whether they
 * will leave a review. The answer is posted with "res" 2 for yes and 1 for anything else, together
 * with the device's ANDROID_ID. onSendPost makes the first answer the only one posted, because the
 * yes button, the no button, a background tap and every other dismissal check it before calling
 * postReview. A yes also opens the app's store page.
 */
package sylario.wradio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import sylario.wradio.skiner.designGroup;
import sylario.wradio.space.PostParams;
import sylario.wradio.space.http;
import sylario.wradio.space.httpResponse;

public class PopupCommentPM {

    FrameLayout background;

    designGroup no_comment;
    designGroup yes_comment;

    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private View parent;

    private Context context;

    boolean isInit = false;
    boolean isSearchOpen = false;

    private int default_image = R.drawable.default_background_icon;

    /**
     * Set by postReview before the request is sent; once it is true, no further answer is posted
     * by this instance.
     */
    boolean onSendPost = false;
    /**
     * Becomes true two seconds after the popup is shown; until then a background tap records a no
     * but does not close the popup.
     */
    boolean disable_close = false;
    private MainActivity activity;


    /**
     * Builds and shows the popup at once, so each new instance asks the question once.
     */
    public PopupCommentPM(Context context, View view, MainActivity activity) {
        this.context = context;
        this.activity = activity;
        parent = view;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        init_pupup();
    }

    private void init_pupup() {
        try {

            LayoutInflater _inflater = LayoutInflater.from(context);
            View layout = _inflater.inflate(R.layout.comment, null, false);

            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            isInit = true;

            no_comment = layout.findViewById(R.id.no_comment);
            yes_comment = layout.findViewById(R.id.yes_comment);

            background = layout.findViewById(R.id.back_space);
            background.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // For example, a tap at 1 s posts res 1 and leaves the popup open, and a later
                    // tap posts nothing more and closes it.
                    if (!onSendPost) postReview(1);
                    if (popupWindow.isShowing() && disable_close) popupWindow.dismiss();
                }
            });

            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);


            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any other dismissal, such as Back, also counts as "no". postReview sets
                    // onSendPost first, so a button press followed by dismiss never posts twice.
                    if (!onSendPost) postReview(1);
                }
            });

            no_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!onSendPost) postReview(1);

                    if (popupWindow.isShowing()) popupWindow.dismiss();
                }
            });

            yes_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // postReview(2) runs before dismiss so that onSendPost is already true and
                    // onDismiss does not also post res 1. Nothing is posted after an earlier answer.
                    if (!onSendPost) postReview(2);

                    // Runs even when an earlier background tap has already posted a no.
                    open_playmarket();

                    if (popupWindow.isShowing()) popupWindow.dismiss();
                }
            });


            popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);

            // Background taps can close the popup only after this delay
            new CountDownTimer(2000, 200) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    disable_close = true;
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tries the market: scheme first; when no activity handles it, opens the https store page
     * instead.
     */
    private void open_playmarket() {

        String appId = context.getPackageName();
        System.out.println("appPackageName:" + appId);
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        try {
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
            context.startActivity(rateIntent);
        }
    }

    /**
     * Marks the answer as sent, then posts res and the device id as parameters. The result
     * callback is empty, so nothing reacts to success or failure and onSendPost stays true either
     * way.
     */
    void postReview(int res) {

        onSendPost = true;

        // Fallback value sent as aid when reading ANDROID_ID throws.
        String deviceID = "ER_ID";
        try {
            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PostParams post = new PostParams();
        post.set("res", res);
        post.set("aid", deviceID);


        new http(new http.res() {
            @Override
            public void processFinish(httpResponse output) {
            }
        }).execute("https://api.player.example/api/v1/user/review", "POST", post.pull(), "", "{}");
    }
}
