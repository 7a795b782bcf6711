package sylario.wradio.space;

/**
 * The answer of one request. A failed request (no server, error status) keeps body "", so a
 * JSON parse of it fails into the caller's catch.
 */
public class httpResponse {
    public String body = "";
    // 0 when no answer came at all
    public int code = 0;
    public Headers headers = new Headers();
    public Cookie cookies = new Cookie();
}
