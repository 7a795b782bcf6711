package sylario.wradio.space;

import android.os.Parcel;
import android.os.Parcelable;

public class City implements Parcelable {
    public int id;
    public int country;
    public int region;
    public String name;
    public int size;
    public City(int id,int country,int region,String name,int size) {
        this.id = id;
        this.country = country;
        this.region = region;
        this.name = name;
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (id, country, region, name, size) must match the read order in the Parcel
     * constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.country);
        dest.writeInt(this.region);
        dest.writeString(this.name);
        dest.writeInt(this.size);
    }
    protected City(Parcel in) {
        this.id = in.readInt();
        this.country = in.readInt();
        this.region = in.readInt();
        this.name = in.readString();
        this.size = in.readInt();
    }
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
