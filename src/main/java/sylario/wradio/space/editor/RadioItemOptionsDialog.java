/*
 * Shows a bottom-anchored dialog offering add to favorites, remove from favorites and report for
 * one list item, and passes the chosen action with the item's position to an ItemSelect callback.
 * Each option appears only if its bit is set in the permissions mask, and any click also dismisses
 * the dialog.
 */
package sylario.wradio.space.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import sylario.wradio.R;

public class RadioItemOptionsDialog {
    private Context ctx;
    /**
     * Bit flags combined with OR into the permissions argument; for example 5 shows the add and
     * remove options and hides report.
     */
    public int ADD_FAV = 1
            , REMOVE_FAV = 4
            , REPORT = 8;

    public RadioItemOptionsDialog(Context ctx) {
        this.ctx = ctx;
    }

    public void showDialog(final int pos, int permissions, final ItemSelect react) {
        final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        try {
            // The transparent background has to be set before the view is attached so the layout's
            // own shape shows; a failure here only loses the styling.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
        }
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View root = inflater.inflate(R.layout.radio_item_dialog, null, false);
        View add_fav = root.findViewById(R.id.add_to_favorites);
        View rem_fav = root.findViewById(R.id.remove_favorites);
        View rep = root.findViewById(R.id.report_bug);
        if ((ADD_FAV & permissions) == 0) {
            add_fav.setVisibility(View.GONE);
        }
        if ((REMOVE_FAV & permissions) == 0) {
            rem_fav.setVisibility(View.GONE);
        }
        if ((REPORT & permissions) == 0) {
            rep.setVisibility(View.GONE);
        }

        add_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                react.addFavorite(pos);
                // The check avoids dismissing a dialog that has already closed.
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        rem_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                react.removeFavorite(pos);
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                react.report(pos);
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        dialog.setView(root);
        dialog.show();
        try {
            // Gravity is applied after show because the window is set up at that point; an error
            // leaves the dialog at its default position.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        } catch (Exception e) {
        }
    }

    /**
     * Receives the position given to showDialog, so the caller maps it back to its own item.
     */
    public interface ItemSelect {
        void addFavorite(int pos);

        void removeFavorite(int pos);

        void report(int pos);
    }
}
