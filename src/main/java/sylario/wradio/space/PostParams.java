/*
 * Collects form parameters as ordered name/value pairs and encodes them into an
 * application/x-www-form-urlencoded body. The set overloads store every value as a string and keep
 * one pair per name. rm drops a pair, and pull produces the final text.
 */
package sylario.wradio.space;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PostParams implements Parcelable {
    public PostParams() {
        array = new ArrayList<>();
    }
    List<ObjectJS> array;
    /**
     * String.valueOf(Object) turns a null String into the text "null". A null argument therefore
     * stores "null" rather than removing or skipping the pair.
     */
    public void set(String name,String value) {
        Boolean exist = false;
        for(ObjectJS obj: array) {
            if(obj.name.equals(name)) {
                obj.value = String.valueOf(value);
                exist = true;
                break;
            }
        }
        if(!exist) {
            array.add(new ObjectJS(name,String.valueOf(value)));
        }
    }
    /**
     * Uses the same update-or-append logic as the String version. A null Long also becomes "null",
     * and 5L becomes "5".
     */
    public void set(String name,Long value) {
        Boolean exist = false;
        for(ObjectJS obj: array) {
            if(obj.name.equals(name)) {
                obj.value = String.valueOf(value);
                exist = true;
                break;
            }
        }
        if(!exist) {
            array.add(new ObjectJS(name,String.valueOf(value)));
        }
    }
    public void set(String name,int value) {
        Boolean exist = false;
        for(ObjectJS obj: array) {
            if(obj.name.equals(name)) {
                obj.value = String.valueOf(value);
                exist = true;
                break;
            }
        }
        if(!exist) {
            array.add(new ObjectJS(name,String.valueOf(value)));
        }
    }
    /**
     * Removes only the first pair with this name and then stops. The set methods never create a
     * second pair with the same name.
     */
    public void rm(String name) {
        for(int i = 0; i < array.size();i++) {
            if(array.get(i).name.equals(name)) {
                array.remove(i);
                break;
            }
        }
    }
    /**
     * URL-encodes each name and value as UTF-8 and joins them with & in insertion order. Pairs
     * q="a b" and n=5 give "q=a+b&n=5", and an empty list gives an empty string.
     */
    public String pull() {
        List params = new ArrayList();
        try {
            for(int i = 0; i < array.size();i++) {
                params.add(URLEncoder.encode(array.get(i).name, "UTF-8")+"="+URLEncoder.encode(array.get(i).value,"UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return TextUtils.join("&", params);
    }
    public void print() {
        System.out.println("========PostParams_PRINT=========");
        try {
        for(int i = 0; i < array.size();i++) {
            System.out.println(URLEncoder.encode(array.get(i).name, "UTF-8")+"="+URLEncoder.encode(array.get(i).value,"UTF-8"));
        }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.out.println("========PostParams_PRINT=========");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
    protected PostParams(Parcel in) {
    }
    public static final Creator<PostParams> CREATOR = new Creator<PostParams>() {
        @Override
        public PostParams createFromParcel(Parcel in) {
            return new PostParams(in);
        }

        @Override
        public PostParams[] newArray(int size) {
            return new PostParams[size];
        }
    };
}
