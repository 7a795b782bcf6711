/*
 * Parcelable record of a region: its id, the id of its country, its name and a size value.
 */
package sylario.wradio.space;

import android.os.Parcel;
import android.os.Parcelable;

public class Region implements Parcelable {
    public int id;
    public int country;
    public String name;
    public int size;
    public Region(int id,int country,String name,int size) {
        this.id = id;
        this.country = country;
        this.name = name;
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, country, name and size in that order. The Parcel constructor must read them in
     * exactly the same order, or fields are swapped or misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.country);
        dest.writeString(this.name);
        dest.writeInt(this.size);
    }
    protected Region(Parcel in) {
        this.id = in.readInt();
        this.country = in.readInt();
        this.name = in.readString();
        this.size = in.readInt();
    }
    /**
     * Android uses CREATOR to rebuild Region objects from a Parcel and to allocate arrays of them.
     */
    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
