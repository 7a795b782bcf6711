/*
 * Mutable name/value string pair, Serializable so it can be carried inside Headers.
 */
package sylario.wradio.space;

import java.io.Serializable;

public class ObjectJS implements Serializable {
    public String name;
    public String value;
    public ObjectJS(String name,String value) {
        this.name = name;
        this.value = value;
    }
}
