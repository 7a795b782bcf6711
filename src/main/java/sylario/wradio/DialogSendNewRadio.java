/*
 * Shows a form where the user types a station name, city and stream address, and posts them as a
 * new-station request. showDialog inflates the form and wires its button. The button passes the
 * three field texts to send, which checks the name, reads the device's ANDROID_ID and posts all
 * four values. The server's answer is reported in a long toast.
 */
package sylario.wradio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import sylario.wradio.skiner.designGroup;
import sylario.wradio.space.PostParams;
import sylario.wradio.space.http;
import sylario.wradio.space.httpResponse;

public class DialogSendNewRadio {

    private Context ctx;

    public DialogSendNewRadio(Context ctx) {
        this.ctx = ctx;
    }

    public void showDialog() {
        final AlertDialog dialogBuilder = new AlertDialog.Builder(ctx).create();
        // The transparent window background lets the inflated layout supply the dialog's visible
        // shape; any failure here is ignored and the dialog shows with its default background.
        try {
            dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
        }
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_make_radio, null);
        final EditText radio_name = (EditText) dialogView.findViewById(R.id.radio_name);
        final EditText radio_city = (EditText) dialogView.findViewById(R.id.city);
        final EditText radio_stream = (EditText) dialogView.findViewById(R.id.stream_url);

        designGroup add_radio_btn = (designGroup) dialogView.findViewById(R.id.add_radio_btn);

        add_radio_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send(radio_name.getText().toString(), radio_city.getText().toString(), radio_stream.getText().toString());
                // The dialog closes as soon as send returns, whatever the name check or request
                // result; the user learns the outcome only from a toast.
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }

    @SuppressLint("HardwareIds")
    private void send(String name, String city, String stream) {

        // A null or one-character name, such as "A", gets the title_short message and nothing is
        // sent; a name of two or more characters goes on to the request.
        if (name != null) {
            if (name.length() < 2) {
                toast(ctx.getResources().getString(R.string.title_short));
            } else {

                String android_id;
                try {
                    android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reading the ID throws, the request still goes out with this fixed marker
                    // in the aid field.
                    android_id = "ERROR_ID";
                }
                PostParams postParams = new PostParams();

                postParams.set("aid", android_id);
                postParams.set("text", name);
                postParams.set("city", city);
                postParams.set("stream", stream);


                // The toast waits for the answer, so a request that fails is not shown as sent.
                new http(new http.res() {
                    @Override
                    public void processFinish(httpResponse output) {
                        // Only status 200 counts as success; any other code gets request_error.
                        toast(ctx.getResources().getString(output.code == 200 ? R.string.request_success : R.string.request_error));
                    }
                }).execute("https://api.stations.example/api/v2/request/radio/new", "POST", postParams.pull(), "", "{}");

            }
        } else {
            toast(ctx.getResources().getString(R.string.title_short));
        }
    }

    private void toast(String mess) {
        Toast.makeText(ctx, mess, Toast.LENGTH_LONG).show();
    }

}
