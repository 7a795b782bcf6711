/*
 * Shows a full-screen popup listing news items in a RecyclerView. It also has an empty-state
 * placeholder, a button that clears all news and a button that opens DialogSendNewRadio. The list
 * is set from outside through setNewsArray, and the views are built on the first showPopup;
 * checkVisibility then decides whether the list or the placeholder is visible. Clearing empties
 * the list held here and also calls the activity's clearNews.
 */
package sylario.wradio;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sylario.wradio.adapters.NewsAdapter;
import sylario.wradio.skiner.designGroup;
import sylario.wradio.space.NewsField;

public class PopupNews {

    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private View parent;
    private Context context;

    /**
     * The list that is shown; setNewsArray stores the caller's list itself, so clearAll empties
     * that same list.
     */
    ArrayList<NewsField> news_array;
    RecyclerView news_recucler;
    NewsAdapter newsAdapter;
    designGroup is_not_news;
    designGroup add_radio_btn;

    designGroup clear;
    FrameLayout background;
    private MainActivity activity;

    boolean isInit = false;
    boolean init = false;

    public PopupNews(Context context, View view, MainActivity activity) {
        this.context = context;
        this.activity = activity;
        parent = view;
        news_array = new ArrayList<>();
    }

    /**
     * Takes effect on the next showPopup, which hands the list to the adapter; a popup already on
     * screen is not refreshed.
     */
    public void setNewsArray(ArrayList<NewsField> nA){
        news_array = nA;
    }

    /**
     * Any exception is printed and not rethrown; init is set afterwards either way, so setup runs
     * at most once.
     */
    private void init_pupup() {
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LayoutInflater _inflater = LayoutInflater.from(context);
            View layout = _inflater.inflate(R.layout.news, null, false);

            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            isInit = true;

            add_radio_btn = layout.findViewById(R.id.add_radio_btn);


            is_not_news = layout.findViewById(R.id.is_not_news);
            clear = layout.findViewById(R.id.clear);

            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearAll();
                }
            });


            add_radio_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNewRadio();
                }
            });


            news_recucler = layout.findViewById(R.id.news_recucler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            news_recucler.setLayoutManager(layoutManager);
            // Keeps at most 10 spare item views of view type 0 for reuse.
            news_recucler.getRecycledViewPool().setMaxRecycledViews(0, 10);

            // The adapter gets the list held at first setup; later lists reach it only through
            // setNewArray in showPopup.
            newsAdapter = new NewsAdapter(news_array);
            news_recucler.setAdapter(newsAdapter);

            background = layout.findViewById(R.id.back_space);
            background.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                }
            });


            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        init = true;
    }

    public void addNewRadio(){
        DialogSendNewRadio dial = new DialogSendNewRadio(context);
        dial.showDialog();
    }


    /**
     * The list is cleared first so that checkVisibility sees zero items, shows the placeholder and
     * hides the clear button.
     */
    private void clearAll(){
        news_array.clear();
        checkVisibility();
        activity.clearNews();
    }

    public void showPopup() {

        if (!init) init_pupup();

        // An empty list is not passed to the adapter; the recycler is hidden instead.
        if(checkVisibility()) newsAdapter.setNewArray(news_array);
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    // Shows either the news list or the empty placeholder; returns true if there are news
    private boolean checkVisibility(){
        if (news_array.size() == 0) {
            is_not_news.setVisibility(View.VISIBLE);
            news_recucler.setVisibility(View.GONE);
            clear.setVisibility(View.GONE);

            return false;
        } else {
            clear.setVisibility(View.VISIBLE);
            news_recucler.setVisibility(View.VISIBLE);
            is_not_news.setVisibility(View.GONE);

            return true;
        }
    }

}
