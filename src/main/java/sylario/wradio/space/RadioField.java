/*
 * Data record for one radio station: numeric ids for the station and for its country, region and
 * city, the stream, title and tags, likes and dlikes counts, and a favorites flag.
 */
package sylario.wradio.space;

import android.os.Build;
import android.text.Html;

public class RadioField {
	public int id;
	public int country;
	public int region;
	public int city;
	public String stream;
	public String title;
	public String tags;
	public int likes;
	public int dlikes;
	public boolean favorites;

	public RadioField (int id, int country, int region, int city, String stream, String title, String tags, boolean favorites,int likes,int dlikes) {
		this.id = id;
		this.favorites = favorites;
		this.country = country;
		this.region = region;
		this.city = city;
		this.likes = likes;
		this.dlikes = dlikes;
		this.stream = stream;
		this.title = title;
		this.tags = tags;
	}
	/**
	 * Turns HTML in text into plain text and returns "" for null. Android N and later take the
	 * mode flag; older versions use the one-argument form.
	 */
	private String txt(String text) {
		if(text == null)return "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY).toString();
		} else {
			return Html.fromHtml(text).toString();
		}
	}
}
