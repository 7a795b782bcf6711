package sylario.wradio;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sylario.wradio.space.RadioField;
import sylario.wradio.space.http;
import sylario.wradio.space.httpResponse;

/**
 * Looks a track up in the iTunes Search API and stores the first song found (album, year, cover,
 * length, preview) in the history row. No song or a failed request changes nothing.
 */
public class ItunesAudioApi {
    private MainActivity mA;

    public ItunesAudioApi(MainActivity mA) {
        this.mA = mA;
    }

    /**
     * The fields AllData.updateAudioItunes stores, as the API names them.
     */
    public static class iTunesAudio {
        public String collectionName;
        public String releaseDate;
        public String trackId;
        public String artistName;
        public String trackName;
        public String previewUrl;
        public String artworkUrl60;
        public String trackTimeMillis;
    }

    /**
     * The request runs off the main thread; the row is updated, the history reloaded and the
     * 800x800 cover shown on the main thread, the last two only while the same station plays.
     */
    public void updateAlbumImageFromIT(String artist, String title, final int rowId) {
        if (mA.vRadioMain.getAudio() == null) return;
        final int radio_id = mA.vRadioMain.getAudio().id;
        String term;
        try {
            term = URLEncoder.encode(artist + " " + title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        new http(new http.res() {
            @Override
            public void processFinish(httpResponse output) {
                iTunesAudio ia = new iTunesAudio();
                try {
                    JSONArray results = new JSONObject(output.body).getJSONArray("results");
                    if (results.length() == 0) {
                        System.out.println("ITUNES:not found " + rowId);
                        return;
                    }
                    JSONObject j = results.getJSONObject(0);
                    ia.collectionName = j.optString("collectionName", "");
                    ia.releaseDate = j.optString("releaseDate", "");
                    ia.trackId = String.valueOf(j.getLong("trackId"));
                    ia.artistName = j.getString("artistName");
                    ia.trackName = j.getString("trackName");
                    ia.previewUrl = j.optString("previewUrl", "");
                    ia.artworkUrl60 = j.getString("artworkUrl60");
                    ia.trackTimeMillis = String.valueOf(j.getLong("trackTimeMillis"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                mA.allData.updateAudioItunes(rowId, ia);

                RadioField ra = mA.vRadioMain.getAudio();
                if (ra == null || ra.id != radio_id) return;
                mA.allData.getListRadio(ra.id, mA.audio_list);
                mA.audio_list_adapter.notifyDataSetChanged();
                // same big cover as AudioField derives
                String bigcover = ia.artworkUrl60.replace("60x60bb.jpg", "800x800bb.jpg");
                mA.ImageLoaderRadiolist.DisplayImage(mA.default_big_image, bigcover, mA.big_image);
                mA.ImageLoaderRadiolist.DisplayImage(mA.default_big_image, bigcover, mA.small_image);
            }
        }).execute("https://itunes.apple.com/search?term=" + term + "&entity=song&limit=1", "GET", "", "", "{}");
    }
}
