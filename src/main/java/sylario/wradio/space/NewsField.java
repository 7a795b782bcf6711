/*
 * Holds one news item as three strings: a type, the message text and the related radio.
 */
package sylario.wradio.space;

public class NewsField {
	public String type;
	public String message;
	public String radio;
    public NewsField(String type,String message,String radio) {
        this.type = type;
        this.message = message;
        this.radio = radio;
    }
}
