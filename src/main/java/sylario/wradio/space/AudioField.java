/*
 * Holds one track's text details plus cover and audio links, and passes them between Android
 * components as a Parcelable. The ten-argument constructor fills every field, derives bigcover
 * from smcover and sets itunes. The three-argument constructor sets only r_artist, r_title and
 * time. The Parcel constructor reads the fields in the same order writeToParcel writes them, and
 * CREATOR calls it to rebuild an instance.
 */
package sylario.wradio.space;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioField implements Parcelable {

    public String artist;
    public String title;
    public String r_artist;
    public String r_title;
    public String time;
    public String album;
    public String year;

    /**
     * These three default to "", so the three-argument constructor leaves them non-null, while
     * artist through year stay null.
     */
    public String smcover = "";
    public String mp3 ="";
    public String bigcover = "";

    /**
     * Becomes true through the ten-argument constructor or when a parcel carried 1.
     */
    public boolean itunes = false;
    public String audio_time = "";

    public AudioField(String artist, String title, String r_artist, String r_title, String time, String smcover ,String audio_time, String album, String year, String mp3) {
        this.artist = artist;
        this.title = title;
        this.r_artist = r_artist;
        this.r_title = r_title;
        this.album = album;
        this.year = year;
        this.time = time;
        this.mp3 = mp3;
        this.smcover = smcover;
        // Swaps the size suffix, e.g. ".../60x60bb.jpg" becomes ".../800x800bb.jpg"; without that
        // substring bigcover equals smcover, and a null smcover throws NullPointerException.
        this.bigcover = smcover.replace("60x60bb.jpg","800x800bb.jpg");
        this.audio_time = audio_time;
        this.itunes = true;
    }

    public AudioField(String r_artist, String r_title, String time) {
        this.r_artist = r_artist;
        this.r_title = r_title;
        this.time = time;
    }

    /**
     * Reading must follow writeToParcel field for field; reordering one side alone shifts every
     * later value into the wrong field.
     */
    protected AudioField(Parcel in) {
        artist = in.readString();
        title = in.readString();
        r_artist = in.readString();
        r_title = in.readString();
        time = in.readString();
        album = in.readString();
        year = in.readString();
        smcover = in.readString();
        mp3 = in.readString();
        bigcover = in.readString();
        itunes = in.readByte() != 0;
        audio_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(r_artist);
        dest.writeString(r_title);
        dest.writeString(time);
        dest.writeString(album);
        dest.writeString(year);
        dest.writeString(smcover);
        dest.writeString(mp3);
        dest.writeString(bigcover);
        // The boolean travels as a byte, 1 or 0, which the Parcel constructor turns back with !=
        // 0.
        dest.writeByte((byte) (itunes ? 1 : 0));
        dest.writeString(audio_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioField> CREATOR = new Creator<AudioField>() {
        @Override
        public AudioField createFromParcel(Parcel in) {
            return new AudioField(in);
        }

        @Override
        public AudioField[] newArray(int size) {
            return new AudioField[size];
        }
    };
}
