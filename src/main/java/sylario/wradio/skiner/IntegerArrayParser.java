/*
 * Reads signed decimal integers one by one from a space-separated string. The scan position
 * persists between calls, so each getValue call returns the next value; for example, "10 -3" gives
 * 10 and then -3.
 */
package sylario.wradio.skiner;

public class IntegerArrayParser {
    private final String fSource;
    private int fScanPos = 0;
    private final int fLength;

    public IntegerArrayParser(String _source) {
        fSource = _source;
        fLength = _source.length();
    }

    public final int getValue() throws Exception	{
        if (fScanPos >= fLength)
            throw new Exception("String has no more values");

        int value = 0;
        int m = 1;
        if (fSource.charAt(fScanPos) == '-') {
            m = -1;
            fScanPos++;
        }
        while (fScanPos < fLength) {
            char ch = fSource.charAt(fScanPos++);
            if (ch == ' ')
                return m * value;
            // char is unsigned, so characters below '0' wrap to large values and fail the > 9
            // test.
            ch -= '0';
            if (ch < 0 || ch > 9)
                throw new Exception("Unexpected character");
            value = value * 10 + ch;
        }
        return m * value;
    }
}
