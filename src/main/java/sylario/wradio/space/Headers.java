/*
 * Ordered list of name/value header pairs. They can be updated by name, rendered as a quoted
 * object-style string, and carried through Java serialization. setHeader keeps one entry per name,
 * while pushHeader appends even when the name is already present.
 */
package sylario.wradio.space;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Headers implements Serializable {
    public List<ObjectJS> items;
    public Headers(List<ObjectJS> items) {
        this.items = items;
    }
    public Headers() {
        items = new ArrayList<>();
    }
    /**
     * Replaces the value of the first pair whose name matches exactly and case-sensitively, or
     * appends a new pair when none matches.
     */
    public void setHeader(String name, String value) {
        Boolean exist = false;
        for(ObjectJS key: this.items) {
            if(key.name.equals(name)) {
                key.value = value;
                exist = true;
                break;
            }
        }
        if(!exist) {
            this.items.add(new ObjectJS(name,value));
        }
    }
    public void pushHeader(String name, String value) {
        this.items.add(new ObjectJS(name,value));
    }
    /**
     * Each pair becomes 'name':'value', with commas between pairs. So [(a,1),(b,2)] gives
     * {'a':'1','b':'2'}, and an empty list gives {} because hdrsCount is then -1.
     */
    public String headersString() {
        String out = "";
        out += "{";
        int i = 0;
        int hdrsCount = this.items.size() - 1;
        for(ObjectJS key: this.items) {
            out += "'"+key.name+"'"+":"+"'"+key.value+"'";
            if(i < hdrsCount) {
                out += ",";
            }
            i ++;
        }
        out += "}";
        return out;
    }
    public void print() {
        System.out.println("========HEADERS_PRINT=========");
        for(ObjectJS key: this.items) {
            System.out.println(key.name+":"+key.value);
        }
        System.out.println("---------HEADERS_PRINT---------");
    }
    public void remove(String name) {
        int i = 0;
        for(i = 0; i <= this.items.size() - 1; i++) {
            if(this.items.get(i).name.equals(name)) {
                this.items.remove(i);
                // stay on this index, the next item has shifted into it
                i--;
            }
        }
    }
    /**
     * Matches by substring, not by equality. getHeader("Type") returns the value of "Content-Type"
     * if that pair comes first. Returns null when nothing matches.
     */
    public String getHeader(String name) {
        for(ObjectJS key: this.items) {
            if(key.name.contains(name)) {
                return key.value;
            }
        }
        return null;
    }
    public List<ObjectJS> getHeaders() {
        return this.items;
    }
}
