/*
 * Keeps one RadioList per list kind and tracks which one is playing. getAudio, nextAudio,
 * prevAudio and getPosition all act on the list named by playingList.
 */
package sylario.wradio.space;

import java.util.ArrayList;
import java.util.HashMap;

public class VRadioMain {
	public enum PL_TYPE {
		FULL_SEARCH,
		FAVORITES,
		SEARCH,
		PLAYLIST,
	}
	public PL_TYPE playingList;

	public HashMap<PL_TYPE,RadioList> list;

	/**
	 * All four kinds are filled here, so list.get never returns null for any PL_TYPE value.
	 * Playback starts on FULL_SEARCH.
	 */
	public VRadioMain() {
		this.playingList = PL_TYPE.FULL_SEARCH;
		this.list = new HashMap<>();
		list.put(PL_TYPE.FULL_SEARCH,new RadioList());
		list.put(PL_TYPE.FAVORITES,new RadioList());
		list.put(PL_TYPE.SEARCH,new RadioList());
		list.put(PL_TYPE.PLAYLIST,new RadioList());
	}
	public ArrayList<RadioField> getAudioList(PL_TYPE type) {
		return list.get(type).list;
	}

	public RadioField getAudio() {
		return list.get(playingList).getAudio();
	}
	public void nextAudio(){
		list.get(playingList).nextAudio();
	}
	public void prevAudio() {
		list.get(playingList).prevAudio();
	}

	/**
	 * Switches the playing list before setting the index, so later navigation moves within the
	 * newly chosen list.
	 */
	public void setPosition(PL_TYPE type,int position) {
		playingList = type;
		list.get(playingList).setIndex(position);
	}
	public int getPosition() {
		return list.get(playingList).index;
	}
}
