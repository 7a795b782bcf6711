/*
 * Shows a dialog listing countries and switches the home page's locale to the one tapped. The list
 * comes from the home fragment reached through the MainActivity passed in. A tap hands that
 * entry's code back to the same fragment's reinitLocale, then closes the dialog.
 */
package sylario.wradio;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sylario.wradio.adapters.RadioAdapter;
import sylario.wradio.adapters.SwitchCountryAdapter;

public class DialogSwitchCountry {


    private Context ctx;
    MainActivity mainActivity;
    RecyclerView recycler;
    SwitchCountryAdapter adapter;

    public DialogSwitchCountry(Context ctx, MainActivity _mainActivity) {
        this.ctx = ctx;
        mainActivity = _mainActivity;
    }

    public void showDialog() {
        final AlertDialog dialogBuilder = new AlertDialog.Builder(ctx).create();
        try {
            // Any failure setting a transparent background is ignored, so the dialog still opens.
            dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_switch_country, null);
        final EditText radio_name = (EditText) dialogView.findViewById(R.id.radio_name);
        final EditText radio_city = (EditText) dialogView.findViewById(R.id.city);
        final EditText radio_stream = (EditText) dialogView.findViewById(R.id.stream_url);


        recycler = (RecyclerView) dialogView.findViewById(R.id.country_recucler);
        recycler.setLayoutManager(new LinearLayoutManager(ctx));

        // The adapter wraps the home fragment's country_list itself, so a tapped position indexes
        // straight back into that list below; the list must not change between display and tap.
        adapter = new SwitchCountryAdapter(mainActivity.pageViewAdapter.homeFragment.country_list, ctx);
        recycler.setAdapter(adapter);

        adapter.onClickListener(new RadioAdapter.ClickListener() {
            @Override
            public void cb(int position) {
                // The tapped country's code is passed along with true; the dialog is then
                // dismissed, and any error from dismissing is ignored.
                mainActivity.pageViewAdapter.homeFragment.reinitLocale(
                        mainActivity.pageViewAdapter.homeFragment.country_list.get(position).code,
                        true
                );
                try {
                    dialogBuilder.dismiss();
                } catch (Exception e) {
                }
            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }

}
