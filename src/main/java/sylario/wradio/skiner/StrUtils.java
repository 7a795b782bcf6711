/*
 * Static helpers that turn skin attribute strings into values. Space-separated integer lists
 * become colors, Rects and Points through IntegerArrayParser, and semicolon-separated lists become
 * arrays of borders, colors, floats or ints, with dp sizes converted to pixels through the Skin
 * passed in. The class also formats seconds as clock time, parses integers with a fallback, strips
 * quotes and builds MD5 hex digests. Several parsers swallow errors and return zeros or partly
 * filled results, while parseColor and the list parsers built on valueOf let exceptions through.
 */
package sylario.wradio.skiner;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StrUtils {
    public static String defaultCodePage = "Cp1251";

    public static String getTimeFormatted(double sec) {
        return getTimeFormatted(sec, false);
    }

    /**
     * Builds [-][h:]mm:ss[.mmm]. Hours appear only when nonzero and are not padded. For example,
     * 3725.5 with millis gives h 1, m 2, s 5 and imsec 500, so the result is "1:02:05.500".
     */
    public static String getTimeFormatted(double sec, boolean showMillisOnTime) {
        StringBuilder t = new StringBuilder(12);
        // The cast truncates toward zero, so -0.5 gives isec 0 and no minus sign is printed.
        int isec = (int) sec;
        if (isec < 0) {
            t.append('-');
            isec = -isec;
        }
        /* hour:min:sec */
        int s = isec % 60;
        int m = (isec / 60) % 60;
        int h = isec / 3600;
        if (h != 0) {
            t.append(h);
            t.append(':');
        }
        if (m < 10)
            t.append('0');
        t.append(m);
        t.append(':');
        if (s < 10)
            t.append('0');
        t.append(s);

        /* Millisecond */
        int imsec = (int) ((Math.abs(sec) - isec) * 1000);
        // Zero milliseconds are left out even when requested. The padding gives three digits, so 5
        // becomes ".005".
        if (showMillisOnTime && imsec > 0) {
            t.append(".");
            if (imsec < 100)
                t.append('0');
            if (imsec < 10)
                t.append('0');
            t.append(imsec);
        }

        return t.toString();
    }

    public static boolean isEmpty(String str) {
        return ((null == str) || (str.equals("")));
    }

    /**
     * Strips one matching pair of double or single quotes, so 'abc' gives abc. Mismatched or
     * missing end quotes, or a string shorter than two characters, come back unchanged.
     */
    public static String unquote(String str) {
        int strCharsLength = str.length();
        if (strCharsLength < 2
                || str.charAt(0) != str.charAt(strCharsLength - 1)
                || (str.charAt(0) != '"' &&  str.charAt(0) != '\'')
        )
            return str;  /* not quoted */
        return str.substring(1, strCharsLength - 1);
    }

    public static int StrToIntDef(String str) {
        return StrToIntDef(str, 0);
    }

    /**
     * Accepts an optional minus followed by digits only. Null, empty input, a lone minus or any
     * other character gives defValue. For "-42", m is -1, cval starts at 0 and grows to 4 and then
     * 42, so the result is -42.
     */
    public static int StrToIntDef(String str, int defValue) {
        if (str == null) return defValue;
        int len = str.length();
        if (len == 0) return defValue;
        int i = 0; /* index of the current character */
        char ch = str.charAt(i);
        int cval; /* character value */
        int m;    /* multiplier: +1 or -1 */
        if (ch != '-') {
            m = +1;
            /* the first character is not minus; it must be a digit */
            cval = ch - '0';
            if (cval < 0 || cval > 9) return defValue;
            i++;
        } else {
            m = -1;
            if (len == 1) return defValue;
            /* the first character is minus; the second one must be a digit */
            cval = 0;
            i++;
        }
        while (i < len) {
            ch = str.charAt(i++);
            ch -= '0';
            if (ch < 0 || ch > 9) return defValue;
            cval = cval * 10 + ch;
        }
        return m * cval;
    }

    public static int stringToColor(String str) {
        if (str != null) {
            IntegerArrayParser p = new IntegerArrayParser(str);
            try {
                // Java evaluates arguments left to right, so the values are read as alpha, red,
                // green, blue; "255 0 128 0" gives alpha 255 and green 128. Fewer than four values
                // or a bad character gives 0.
                return Color.argb(p.getValue(), p.getValue(), p.getValue(), p.getValue());
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public static Rect stringToRect(String str) {
        Rect r = new Rect();
        if (str != null) {
            IntegerArrayParser p = new IntegerArrayParser(str);
            try {
                // A failure part way keeps the fields already read: "1 2" gives left 1, top 2, and
                // right and bottom 0.
                r.left = p.getValue();
                r.top = p.getValue();
                r.right = p.getValue();
                r.bottom = p.getValue();
            } catch (Exception e) {
            }
        }
        return r;
    }

    public static Rect[] stringToRects(String str) {
        // Each ';'-separated part is one rect in the four-value form. A malformed part yields a
        // partly filled Rect without stopping the others.
        String[] str2 = str.split(";");
        Rect[] r = new Rect[str2.length];

        for (int i = 0; i < str2.length; i++) {
            r[i] = new Rect();
            IntegerArrayParser p = new IntegerArrayParser(str2[i]);
            try {
                r[i].left = p.getValue();
                r[i].top = p.getValue();
                r[i].right = p.getValue();
                r[i].bottom = p.getValue();
            } catch (Exception e) {
            }
        }
        return r;
    }

    public static Point stringToPoint(String str) {
        Point r = new Point();
        if (str != null) {
            IntegerArrayParser p = new IntegerArrayParser(str);
            try {
                r.x = p.getValue();
                r.y = p.getValue();
            } catch (Exception e) {
            }
        }
        return r;
    }

    /**
     * A leading '#' means a 1 dp width in pixels plus that color. Otherwise the width ends at px
     * (kept as pixels), at dp, or at the first space (both converted from dp), and the color is
     * taken from the first '#'. The result is {width, color}.
     */
    public static int[] parseBorder(String s, Skin mskin) {
        int w, iUnit;
        boolean bSinglecolor = true;
        int[] a = new int[]{0, 0};
        boolean bUnitPx = true;

        try {
            if (s.startsWith("#")) {
                a[0] = mskin.dpToPixels(1, 1);
                a[1] = Color.parseColor(s.substring(s.indexOf("#")));
                return a;
            }
            else if (s.contains("@")) {
                // With '@' no color is parsed, so a[1] stays 0.
                bSinglecolor = false;
            }

            if (s.contains("px")) {
                bUnitPx = true;
                iUnit = s.indexOf("px");
            }
            else if (s.contains("dp")) {
                bUnitPx = false;
                iUnit = s.indexOf("dp");
            }
            else {
                // Without a unit, "3 #FF0000" reads 3 and converts it from dp to pixels.
                bUnitPx = false;
                iUnit = s.indexOf(" ");
            }

            w = Integer.valueOf(s.substring(0, iUnit));
            if (!bUnitPx) {
                w = mskin.dpToPixels(w, 1);
            }
            a[0] = w;
            if (bSinglecolor)
                a[1] = Color.parseColor(s.substring(s.indexOf("#")));
        } catch (Exception e) {
        }

        // Any exception ends up here with whatever was set so far, such as a valid width with
        // color 0, or {0, 0}.
        return a;
    }

    public static int[][] parseBorders(String strToParse, Skin mskin) {
        String[] str = strToParse.split(";");
        int[][] r = new int[str.length][2];

        for (int i = 0; i < str.length; i++) {
            r[i] = parseBorder(str[i], mskin);
        }
        return r;
    }

    public static int parseColor(String str, Skin mskin) {
        // Everything from the first '#' is parsed; without a '#', indexOf gives -1 and substring
        // throws.
        return Color.parseColor(str.substring(str.indexOf("#")));
    }

    public static GradientDrawable.Orientation parseDrawableOrientation(String o) {
        // Only six names are mapped, and any other string falls back to TOP_BOTTOM. A null string
        // makes the switch throw.
        switch (o) {
            case "LEFT_RIGHT":
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case "BL_TR":
                return GradientDrawable.Orientation.BL_TR;
            case "BR_TL":
                return GradientDrawable.Orientation.BR_TL;
            case "TL_BR":
                return GradientDrawable.Orientation.TL_BR;
            case "TR_BL":
                return GradientDrawable.Orientation.TR_BL;
            case "TOP_BOTTOM":
                return GradientDrawable.Orientation.TOP_BOTTOM;
        }
        return GradientDrawable.Orientation.TOP_BOTTOM;
    }

    public static int[] parseColors(String strToParse, Skin mskin) {
        // A bad part throws and no array is returned.
        String[] str = strToParse.split(";");
        int[] r = new int[str.length];

        for (int i = 0; i < str.length; i++) {
            r[i] = parseColor(str[i], mskin);
        }
        return r;
    }

    public static float[] parseFloats(String strToParse) {
        String[] str = strToParse.split(";");
        float[] r = new float[str.length];

        for (int i = 0; i < str.length; i++) {
            r[i] = Float.valueOf(str[i]);
        }
        return r;
    }

    public static float[] parseFloats(String strToParse, Skin mSkin) {
        String[] str = strToParse.split(";");
        float[] r = new float[str.length];

        for (int i = 0; i < str.length; i++) {
            // dpToPixels truncates before storing: "1.5" at density 1.5 gives 2.25, stored as 2.0.
            r[i] = mSkin.dpToPixels(Float.valueOf(str[i]), 1);
        }
        return r;
    }

    public static int[] parseInts(String strToParse) {
        String[] str = strToParse.split(";");
        int[] r = new int[str.length];

        for (int i = 0; i < str.length; i++) {
            r[i] = Integer.valueOf(str[i]);
        }
        return r;
    }
    public static int[] parseInts(String strToParse, Skin mSkin) {
        String[] str = strToParse.split(";");
        int[] r = new int[str.length];

        for (int i = 0; i < str.length; i++) {
            // Float.valueOf accepts fractional dp such as "0.5" before truncation to pixels.
            r[i] = mSkin.dpToPixels(Float.valueOf(str[i]), 1);
        }
        return r;
    }

    public static String md5(String st) {
        MessageDigest messageDigest = null;
        byte[] digest = new byte[0];

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(st.getBytes());
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        StringBuilder hexString = new StringBuilder();
        for (byte aMessageDigest : digest) {
            // The mask gives 0..255 and single digits are padded, so 0x0A becomes "0a". The
            // sixteen digest bytes give 32 lowercase hex characters.
            String h = Integer.toHexString(0xFF & aMessageDigest);
            while (h.length() < 2)
                h = "0" + h;
            hexString.append(h);
        }
        return hexString.toString();
    }

    public static String emptyIfNull(String str) {
        if (str == null)
            return "";
        return str;
    }

    public static boolean isWhiteSpace(char c) {
        return (c == '\n' || c == '\r' || c == ' ' || c == '\t');
    }
}
