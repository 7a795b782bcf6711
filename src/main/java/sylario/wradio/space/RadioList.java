/*
 * A station list with a cursor: index points into list, and field caches the station at that
 * index. nextAudio and prevAudio wrap around at either end, so with three stations index 2 moves
 * to 0 and index 0 moves back to 2.
 */
package sylario.wradio.space;

import java.util.ArrayList;

public class RadioList {
	public ArrayList<RadioField> list;
	public int index = 0;
	public RadioField field;
	public RadioList() {
		list = new ArrayList<>();
	}
	/**
	 * An index past the end falls back to 0 instead of failing. field is refreshed so that
	 * getAudio returns the new station at once.
	 */
	public void setIndex(int index) {
		if(this.list.size()-1 < index) {
			this.index = 0;
		} else {
			this.index = index;
		}
		this.field = this.list.get(this.index);
	}
	/**
	 * A cached field wins. After list changes, this can return a station that is no longer in list
	 * until setIndex, nextAudio or prevAudio runs.
	 */
	public RadioField getAudio() {
		if(field != null) {
			return this.field;
		}
		if(this.list.size() > index) {
			this.field = this.list.get(index);
			return this.field;
		}
		if(this.list.size() == 0) {
			return null;
		}
		this.index = 0;
		this.field = this.list.get(0);
		return this.field;
	}
	public void nextAudio(){
		if(this.list.size() == 0)return;
		if(index >= this.list.size()-1) {
			index = 0;
		} else {
			index++;
		}
		this.field = this.list.get(index);
	}
	public void prevAudio(){
		if(this.list.size() == 0)return;
		if(index == 0) {
			index = this.list.size()-1;
		} else {
			index--;
		}
		this.field = this.list.get(index);
	}
}
