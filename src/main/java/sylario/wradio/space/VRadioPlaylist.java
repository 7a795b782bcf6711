/*
 * Standalone playlist that keeps its own position over a station list. nextAudio wraps past the
 * end back to 0, and reads return null when position is out of range.
 */
package sylario.wradio.space;

import java.util.ArrayList;

public class VRadioPlaylist {

	public int position = 0;

	public ArrayList<RadioField> list;
	public VRadioPlaylist() {
		this.list = new ArrayList<>();
	}
	/**
	 * Stores the given list itself, not a copy, and does not check position. An out-of-range
	 * position just makes getAudio and getAudioStream return null.
	 */
	public void setPlaylist(ArrayList<RadioField> list,int position) {
		this.position = position;
		this.list = list;
	}
	public String getAudioStream() {
		if(this.list.size() > position) {
			return this.list.get(position).stream;
		}
		return null;
	}
	public RadioField getAudio() {
		if(this.list.size() > position) {
			return this.list.get(position);
		}
		return null;
	}
	public void nextAudio(){
		position++;
		position = (position >= this.list.size()?0:position);
	}
	public void prevAudio(){
		position--;
		// Wraps around to the last station. On an empty list position stays 0.
		position = (position < 0?Math.max(this.list.size()-1,0):position);
	}
}
