/*
 * Fetches the current track of a streaming radio URL over the ICY protocol. It asks the server to
 * interleave metadata, skips the audio bytes up to the first metadata block and parses its
 * StreamTitle into artist and title. Each call blocks the calling thread and stores its result in
 * the public data field. On failure data keeps its previous value and isError becomes true. A URL
 * must be set through the constructor or refreshMeta(String) first. getMetaFromString parses
 * already extracted ICY or TXXX strings without any network access.
 */
package sylario.wradio.utils;

import java.io.BufferedInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class IcyStreamMeta {
    private URL streamUrl;
    /**
     * Stays null until a retrieval produces a result, which isValid reports. isMeta, Artist and
     * Title dereference it, so calling them earlier throws NullPointerException.
     */
    public MetaDataIceStream data;
    private boolean isError;
    /**
     * Holds an artist/title pair. isMeta false marks the fixed fallback pair used when no usable
     * title was found.
     */
    public static class MetaDataIceStream {
        public String artist;
        public String title;

        public MetaDataIceStream(String art, String tit){
            title = tit;
            artist = art;
        }

        /**
         * Initializers run before constructor bodies, so the two-argument constructor leaves this
         * true and only the three-argument one changes it. Passing a null Boolean there throws on
         * unboxing.
         */
        public boolean isMeta = true;

        public MetaDataIceStream(String art, String tit, Boolean isMeta){
            title = tit;
            this.isMeta = isMeta;
            artist = art;
        }
    }

    public IcyStreamMeta(String streamUrl){
        setStreamUrl(streamUrl);
        isError = false;
    }
    /**
     * Leaves streamUrl null, so refreshMeta() without a URL fails inside the catch and ends with
     * isError true.
     */
    public IcyStreamMeta(){
        isError = false;

    }
    public void refreshMeta(){
        retreiveMetadata();
    }
    public Boolean isValid(){
        return data != null;
    }
    public Boolean isMeta(){
        return data.isMeta;
    }
    public String Artist(){
        return data.artist;
    }
    public String Title(){
        return data.title;
    }
    /**
     * Keeps the previous URL if the new one is malformed, because setStreamUrl only logs that
     * case.
     */
    public void refreshMeta(String url){
        setStreamUrl(url);
        retreiveMetadata();
    }

    /**
     * Resets isError first, so it always reflects only the latest attempt. Each outcome either
     * assigns data and returns, or falls into the catch, which leaves data unchanged.
     */
    private void retreiveMetadata() {
        isError = false;
        BufferedInputStream rawStream = null;
        try {
            URLConnection con = streamUrl.openConnection();
            // Without this header the server sends plain audio and no icy-metaint interval, which
            // leads to the no-metadata branch below.
            con.setRequestProperty("Icy-MetaData", "1");
            // Connecting and each read may wait 3 s. A timeout throws and ends in isError.
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            con.setRequestProperty("Connection", "close");
            con.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.149 Safari/537.36");
            rawStream = new BufferedInputStream(con.getInputStream());
            String metaint = con.getHeaderField("icy-metaint");

            //Если метаданных не нашли
            if (metaint == null) {
                data = new MetaDataIceStream("Метаданные", "их нет вообще");
                data.isMeta = false;
                return;
            }


            // A non-numeric header value throws NumberFormatException here and ends in isError.
            int meta_offset = Integer.valueOf(con.getHeaderField("icy-metaint"));
            System.out.println("meta_offset :" + meta_offset);


            long aSkipped = 0;
            // skip may consume fewer bytes than asked, so this loops until exactly meta_offset
            // audio bytes are passed and the next byte is the block length. skip gives 0 once the
            // stream has ended.
            while (aSkipped < meta_offset) {
                long skipped = rawStream.skip(meta_offset - aSkipped);
                if (skipped == 0) throw new java.io.EOFException("stream ended before its metadata");
                aSkipped += skipped;
            }

            // The length byte counts 16-byte units, so 0x02 gives 32 bytes and the most read is
            // 4080. readFully waits for the whole block; one read may return only part of it.
            int c = (rawStream.read() & 0xFF) * 16;
            byte[] d = new byte[c];
            new java.io.DataInputStream(rawStream).readFully(d);
            // Only the block read above is needed, so the connection is dropped right after it
            // instead of draining more audio.
            rawStream.close();

            StringBuffer digest = new StringBuffer();
            Boolean DETECT_WIN1251 = false;
            /*
             * Check if 2-byte units have [C0] or [C0,80] bit characteristics. If not, then it's WIN1251 for sure.
             * PS If it contains latin chars, they must be digits and other valid utf8 chars.
             */
            for (int i = 0; i < d.length; i++) {
                int c1 = d[i] & 0xff;
                // Worked example: bytes C3 A9 pass both masks and become (0x03<<6)|0x29 = 0xE9,
                // which is 'é'. A pair such as CF F0 fails because F0 & 0xC0 is 0xC0, not 0x80,
                // and the whole block is then decoded as windows-1251.
                if (c1 > 0x80) {
                    int c2 = d[++i] & 0xff;
                    if ((c1 & 0xE0) != 0xC0 || (c2 & 0xC0) != 0x80) {
                        System.out.println("DETECT_WIN1251");
                        DETECT_WIN1251 = true;
                        break;
                    }
                    digest.append((char) (((c1 & 0x1F) << 6) | (c2 & 0x3F)));
                } else digest.append((char) c1);
            }

            String meta = DETECT_WIN1251 ? new String(d, "windows-1251") : digest.toString();
            System.out.println(meta);
            // The lazy groups stop at the first char-hyphen-char separator. "StreamTitle='Artist -
            // Song';" gives "Artist" and "Song", while a title without a hyphen does not match and
            // falls back.
            Pattern pat_title = Pattern.compile("StreamTitle='(.*?).-.(.*?)';");
            Matcher matcher = pat_title.matcher(meta);

            if(matcher.find()) {
                // Matches such as "StreamTitle=' - ';" carry no names, so they are treated like
                // missing metadata.
                if (matcher.group(1).length() == 0 && matcher.group(2).length() == 0) {

                    data = new MetaDataIceStream("Метаданные", "их нет");
                    data.isMeta = false;
                    return;
                } else {

                    data = new MetaDataIceStream(matcher.group(1), matcher.group(2));
                    return;
                }

            }
            else {
                data = new MetaDataIceStream("Метаданные", "их нет");
                data.isMeta = false;
                return;
            }

        } catch (Exception e){
            e.printStackTrace();
            isError = true;
        } finally {
            try {
                if (rawStream != null) rawStream.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the prefix. A null argument throws inside the try and yields the fallback
     * pair.
     */
    public static MetaDataIceStream getMetaFromString(String meta){
        try {
            if (meta.startsWith("ICY:")) {
                // The artist-title pattern is tried first. If it fails, the second pattern puts
                // the whole title, for example title="Song", into the artist field and leaves the
                // title empty.
                Pattern pat_title = Pattern.compile("title=\"(.*?).-.(.*?)\"");
                Pattern pat_title_no_artist = Pattern.compile("title=\"(.*?)\"");
                Matcher matcher = pat_title.matcher(meta);
                Matcher matcher_no_artist = pat_title_no_artist.matcher(meta);
                if (matcher.find()) {
                    if (matcher.group(1).length() == 0 && matcher.group(2).length() == 0) {
                        return new MetaDataIceStream("Метаданные", "их нет", false);
                    } else {
                        return new MetaDataIceStream(matcher.group(1), matcher.group(2));
                    }
                } else if (matcher_no_artist.find()) {
                    if(matcher_no_artist.group(1).length() != 0) {
                        return new MetaDataIceStream(matcher_no_artist.group(1), "");
                    }
                    else return new MetaDataIceStream("Метаданные", "их нет", false);
                } else {
                    return new MetaDataIceStream("Метаданные", "их нет", false);
                }
            }
            //Метаданные TXXX
            else if (meta.startsWith("TXXX:")) {

                // The lazy group stops at the first '}', so only a flat JSON object is captured.
                // For example value={"artist":"A","title":"T"} gives A and T.
                Pattern pattern = Pattern.compile("value=(.*?\\})");
                Matcher matcher = pattern.matcher(meta);

                // A TXXX string with no value= object skips this block and reaches the final
                // return.
                if (matcher.find()) {
                    try {
                        JSONObject data = new JSONObject(matcher.group(1));
                        // The artist is optional and defaults to this text, but a missing title
                        // makes getString throw, which returns the fallback.
                        String artist = "WRadio";
                        if (data.has("artist"))
                            artist = data.getString("artist");

                        String title = data.getString("title");
                        return new MetaDataIceStream(artist, title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return new MetaDataIceStream("Метаданные", "их нет", false);
                    }
                }
            }
            else {
            return new MetaDataIceStream("Метаданные", "их нет", false);
            }

        } catch (Exception e) {
            return new MetaDataIceStream("Метаданные", "их нет", false);
        }
        return new MetaDataIceStream("Метаданные", "их нет", false);
    }

    /**
     * True only when the most recent retrieval ended in an exception.
     */
    public boolean isError() {
        return isError;
    }

    public void setStreamUrl(String streamUrl) {
        try {
            this.streamUrl = new URL(streamUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
