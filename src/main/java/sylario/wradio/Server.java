/*
 * Loads the app configuration once on a background thread. It POSTs the device's ANDROID_ID and
 * country code to the user endpoint, then reads the review flag, ad flag, default country and news
 * items from the JSON reply. The result goes to ServerDataLoadEvent.compleate on the handler's
 * thread. Keys missing from the reply keep their defaults, and a parse error keeps whatever was
 * read before it, with the callback still fired.
 */
package sylario.wradio;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sylario.wradio.space.NewsField;
import sylario.wradio.space.PostParams;
import sylario.wradio.space.httpResponse;
import sylario.wradio.space.httpSync;

public class Server {
    private String server_url="https://api.stations.example/";
    private final String vcode=String.valueOf(4);
    private final String vname="1.3";
    private long VK_ID;
    private Context context,activiti;
    private Handler handler;
    private ServerDataLoadEvent event;
    String url=null;
    /**
     * Appended to by every loadConfiguration call and never cleared, so a second call repeats the
     * news items.
     */
    ArrayList<NewsField> news_resp;
    private Boolean show_all_ad=true;
    private long frequency = 24*60*60*1000;
    private String ad_provider="show_next_ads";

    /**
     * Defaults reported whenever the reply lacks the matching key or cannot be parsed.
     */
    Boolean review=false;
    String defaultCountry="en";
    boolean ad=false;


    public Server(Context context, Context activiti, Handler handler, ServerDataLoadEvent event){
        this.context=context;
        this.activiti=activiti;
        this.handler=handler;
        this.event=event;
        news_resp=new ArrayList<NewsField>();
    }

    public void loadConfiguration(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                PostParams pp=new PostParams();
                // Fallback used if the lookup throws; the locale is set in the same try block, so
                // in that case it is not sent.
                String android_id="ER_ID";
                try {
                    android_id=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    pp.set("locale", Locale.getDefault().getCountry().toLowerCase());
                } catch (Exception e){e.printStackTrace();}
                pp.set("aid", android_id);

                System.out.println("PARAM_PULL:"+pp.pull());
                // httpSync blocks until the reply arrives, which is why this runs on its own
                // thread.
                httpResponse t = new httpSync().get(new String[]{server_url+"api/v1/user",
                        "POST",
                        pp.pull(),
                        ""});
                try {
                    JSONObject jsonObject=new JSONObject(t.body);
                    if (jsonObject.has("review")){
                        review=jsonObject.getBoolean("review");
                    }

                    if (jsonObject.has("ad")){
                        ad=jsonObject.getBoolean("ad");
                    }

                    if (jsonObject.has("country")){
                        defaultCountry=jsonObject.getString("country");
                    }

                    if (jsonObject.has("news")){
                        JSONArray ar=jsonObject.getJSONArray("news");
                        for (int i=0;i<ar.length();i++){
                            // Only type "message" takes the text; any other type is read as a
                            // radio item and needs radio.title.
                            if (ar.getJSONObject(i).getString("type").equals("message")){
                                news_resp.add(
                                        new NewsField("message",
                                                ar.getJSONObject(i).getString("text"), "")
                                );
                            } else {
                                news_resp.add(new NewsField("radio",
                                        "",
                                        ar.getJSONObject(i).getJSONObject("radio").getString("title")));
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Posts the callback to the handler's looper thread rather than calling it from
                // the worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        event.compleate(review, news_resp, ad, defaultCountry);
                    }
                });
            }
        }).start();
    }

    private String txt(String text){
        // Converts HTML to plain text, passing the legacy mode flag on API 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(text).toString();
        }
    }

    public interface ServerDataLoadEvent{
        public void compleate(boolean review, ArrayList<NewsField> news_resp, boolean ad, String defaultCountry);
    }
}
