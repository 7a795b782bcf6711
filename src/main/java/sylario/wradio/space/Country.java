package sylario.wradio.space;

import android.os.Parcel;
import android.os.Parcelable;

public class Country implements Parcelable {
    public int id;
    public String name;
    public String code;
    public int size;
    public Country(int id,String name,String code,int size) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (id, name, code, size) must match the read order in the Parcel
     * constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeInt(this.size);
    }
    protected Country(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.code = in.readString();
        this.size = in.readInt();
    }
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
