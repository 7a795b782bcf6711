/*
 * Keeps cookies as an ordered list of ObjectJS name/value pairs and converts them to and from
 * text. merge picks the "Set-Cookie" entries out of a header list and hands each to
 * findAndReplace, which updates, adds or removes one cookie by name. toHeaders and toString build
 * the "a=1;b=2" form that fromString parses back. headersString renders any pair list as a quoted
 * object literal.
 */
package sylario.wradio.space;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Cookie implements Serializable {
    List<ObjectJS> array = new ArrayList<>();

    /**
     * Linear scan by exact name; the first match's value is returned, or null when none matches.
     */
    public String getByName(String name){
        for (int i = 0;i<array.size();i++){
            if(array.get(i).name.equals(name)){
                return array.get(i).value;
            }
        }
        return null;
    }

    /**
     * Never overwrites: an existing name keeps its value and the call returns false; only a new
     * name is appended.
     */
    public Boolean push(String name,String value){
        for (int i = 0;i<array.size();i++){
            if(array.get(i).name.equals(name)){
                return false;
            }
        }
        array.add(new ObjectJS(name,value));
        return true;
    }

    /**
     * Only entries named exactly "Set-Cookie" (case-sensitive) are applied, in list order, so a
     * later one for the same cookie wins; the result is true if at least one was seen.
     */
    public boolean merge(List<ObjectJS> args){
        Boolean flag = false;
        for (int i = 0; i<args.size(); i++){
            if(args.get(i).name.equals("Set-Cookie")){
                findAndReplace(args.get(i).value);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Pairs are joined by ";" with no space and no trailing separator, e.g. [a=1, b=2] gives
     * "a=1;b=2", and an empty list gives "".
     */
    public String toHeaders(){
        String str = "";
        for (int i = 0; i<array.size();i++){
            str += array.get(i).name + "=" + array.get(i).value;
            if(i<array.size()-1) str +=";";
        }
        return str;
    }

    /**
     * Same output as toHeaders, which fromString can read back.
     */
    public String toString(){
        String str = "";
        for (int i = 0; i<array.size();i++){
            str += array.get(i).name + "=" + array.get(i).value;
            if(i<array.size()-1) str +=";";
        }
        return str;
    }

    /**
     * Appends pairs without checking for duplicates. A piece without "=" throws
     * ArrayIndexOutOfBoundsException, and "k=a=b" keeps "a=b".
     */
    public void fromString(String x){
        String arr[] = x.split(";");
        for(String a:arr){
            String k = a.split("=", 2)[0];
            String v = a.split("=", 2)[1];
            array.add(new ObjectJS(k,v));
        }
    }
    public void print(){
        System.out.println("========COOKIE_PRINT=========");
        for (ObjectJS o:array) {
            System.out.println(o.name+":"+o.value);
        }
        System.out.println("---------COOKIE_PRINT---------");
    }
    /**
     * Only the first segment of the header ("name=value") is used; attributes after ";" are
     * ignored. The value runs to that ";", "=" included; "sid=" gives an empty value. A value of
     * "DELETED" removes the cookie, e.g. "sid=DELETED; path=/" drops sid.
     */
    void findAndReplace(String args){

        String parts[] = args.split(";");
        String pair[] = parts[0].split("=", 2);
        String name = pair[0];
        String value = pair.length > 1 ? pair[1] : "";

        Boolean IsFound = false;
        for (int i=0;i<array.size();i++){
            if(array.get(i).name.equals(name)){
                IsFound=true;
                if(value.equals("DELETED")){
                    array.remove(i);
                }else {
                    array.get(i).value = value;
                }
                // Leaving at the first match keeps the index valid after remove and updates at
                // most one entry.
                break;
            }
        }
        if(IsFound == false && !value.equals("DELETED")){
            array.add(new ObjectJS(name,value));
        }
    }

    public String getString() {
        return headersString(array);
    }

    /**
     * With len = size - 1, an empty list skips the loop and gives "{}"; [a=1, b=2] gives
     * "{'a':'1','b':'2'}".
     */
    public static String headersString(List<ObjectJS> args){
        int len = args.size()-1;
        String str = "{";
        for (int i=0;i<=len;i++){
            str+="'"+args.get(i).name+"':'"+args.get(i).value+"'";
            if(i<len) str+=",";
        }
        str +="}";
        return str;
    }
}
