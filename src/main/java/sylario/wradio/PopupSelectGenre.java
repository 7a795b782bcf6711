/*
 * Lets the user pick a genre tag. A full-screen popup shows one button per genre, and tapping a
 * button opens a dark AlertDialog that lists that genre's sub entries from the map built by
 * Genre.makeGenres. The chosen entry goes to the onSelectTag callback given to selectGenre, and
 * then the popup closes. The popup is built on the first selectGenre call, and each call replaces
 * the stored callback, so results go to the latest caller.
 */
package sylario.wradio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.HashMap;

import sylario.wradio.skiner.designGroup;
import sylario.wradio.space.Genre;

public class PopupSelectGenre {

    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private View parent;
    private Context context;
    private MainActivity activity;


    FrameLayout background;

    designGroup c_jazz;
    designGroup c_electro;
    designGroup c_rock;
    designGroup c_retro;
    designGroup c_relig;
    designGroup c_talk;
    designGroup c_other;
    designGroup c_pop;
    designGroup c_countrys;
    designGroup c_lite;
    designGroup c_classic;
    designGroup c_art;

    designGroup c_rap;

    boolean isInit = false;
    boolean isSearchOpen = false;

    boolean init = false;


    /**
     * Genre map keyed by the strings that the button listeners pass to showDialog; it is built
     * once, during setup.
     */
    HashMap<String, Genre> genres;

    public PopupSelectGenre(Context context, View view, MainActivity activity) {
        this.context = context;
        this.activity = activity;
        parent = view;
    }

    /**
     * Loads the genre map, inflates the layout into a focusable popup that fills the screen, and
     * binds thirteen buttons to genre keys. Exceptions are printed and not rethrown, and init is
     * set afterwards either way.
     */
    private void init_pupup() {
        try {

            genres = Genre.makeGenres(context);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LayoutInflater _inflater = LayoutInflater.from(context);
            View layout = _inflater.inflate(R.layout.select_genre_lite, null, false);

            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            isInit = true;

            c_rap = layout.findViewById(R.id.c_rap);
            c_jazz = layout.findViewById(R.id.c_jazz);
            c_art = layout.findViewById(R.id.c_art);
            c_classic = layout.findViewById(R.id.c_classic);
            c_lite = layout.findViewById(R.id.c_lite);
            c_countrys = layout.findViewById(R.id.c_countrys);
            c_pop = layout.findViewById(R.id.c_pop);
            c_talk = layout.findViewById(R.id.c_talk);
            c_relig = layout.findViewById(R.id.c_relig);
            c_retro = layout.findViewById(R.id.c_retro);
            c_rock = layout.findViewById(R.id.c_rock);
            c_electro = layout.findViewById(R.id.c_electro);
            c_other = layout.findViewById(R.id.c_other);

            // Each key must match a key in the genre map, because showDialog looks it up directly.
            // Keys differ from field names: c_jazz sends "jazz_funk", c_art sends "artist" and
            // c_countrys sends "country".
            c_jazz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("jazz_funk");
                }
            });

            c_rap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("rap");
                }
            });

            c_art.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("artist");
                }
            });

            c_classic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("classic");
                }
            });

            c_lite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("lite");
                }
            });

            c_countrys.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("country");
                }
            });

            c_pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("pop");
                }
            });

            c_talk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("talk");
                }
            });


            c_relig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("relig");
                }
            });

            c_retro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("retro");
                }
            });

            c_rock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("rock");
                }
            });

            c_electro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("electro");
                }
            });

            c_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("other");
                }
            });


            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);


        } catch (Exception e) {
            e.printStackTrace();
        }

        init = true;
    }


    /**
     * Requires gname to be in genres with a non-null sub list. The sub entries are copied in order
     * into the item array, so the clicked index maps straight back to genre.sub.get(which).
     */
    private void showDialog(String gname) {


        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

        final Genre genre = genres.get(gname);

        CharSequence[] items =  new CharSequence[genre.sub.size()];
        genre.sub.toArray(items);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // For example, tapping the third entry (which = 2) passes sub.get(2) as both text
                // and name, while which = 0 passes the genre's title and name.
                System.out.println("SELECT::"+genre.sub.get(which));

                // The first item stands for the genre itself
                if(which==0) callback.onSelectTagResult(genre.title, genre.name);
                else callback.onSelectTagResult(genre.sub.get(which), genre.sub.get(which));

                // The dialog dismisses itself when an item is clicked; this line closes the genre
                // popup behind it.
                if (popupWindow.isShowing()) popupWindow.dismiss();

            }
        });
        builder.setTitle( context.getResources().getString(R.string.select_tag) );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaced on each selectGenre call and read only when a dialog item is clicked.
     */
    onSelectTag callback;
    /**
     * Stores the callback before setup, so it is already set by the time any dialog can report a
     * choice.
     */
    public void selectGenre(onSelectTag callback){
        this.callback = callback;

        if (!init) init_pupup();
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
    }


    /*******************************TAGS***********************************/
    public interface onSelectTag {
        /**
         * Receives the chosen display text and tag name; for sub entries other than the first,
         * both are the same string.
         */
        void onSelectTagResult(String text, String name);
    }
}
