package sylario.wradio;

import static org.junit.Assert.*;
import static sylario.wradio.Host.until;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.w3c.dom.Element;

import sylario.wradio.skiner.StrUtils;
import sylario.wradio.skiner.designGroup;
import sylario.wradio.skiner.ratingSlider;
import sylario.wradio.space.Cookie;
import sylario.wradio.space.ObjectJS;
import sylario.wradio.space.VRadioPlaylist;
import sylario.wradio.utils.FileCache;
import sylario.wradio.utils.ImageLoader;

/** The rules of the parts the screens rest on: cookies, the playlist, times, the skin's views, images. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartsTest {
    /** An empty Set-Cookie value and a value with "=" in it are kept as sent. */
    @Test
    public void cookieValues() {
        Cookie c = new Cookie();
        assertTrue(c.merge(Arrays.asList(new ObjectJS("Set-Cookie", "sid=; path=/"), new ObjectJS("Set-Cookie", "tok=YWJj==; path=/"))));
        assertEquals("", c.getByName("sid"));
        assertEquals("YWJj==", c.getByName("tok"));
    }

    /** prev on an empty playlist leaves nothing to play, and no index out of range. */
    @Test
    public void emptyPlaylistPrev() {
        VRadioPlaylist p = new VRadioPlaylist();
        p.prevAudio();
        assertNull(p.getAudio());
        assertNull(p.getAudioStream());
    }

    @Test
    public void millisecondsPadded() {
        assertEquals("00:01.050", StrUtils.getTimeFormatted(1.05, true));
    }

    /**
     * Skin views made in code: a rating slider with no track ids keeps its default track; a
     * rounded group survives a zero size, and a switch to the cached mask after its first layout.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void skinViewsMadeInCode() throws Exception {
        MainActivity a = Host.start().get();
        ratingSlider r = new ratingSlider(a);
        layout(r, 100, 10);
        assertNotNull(r.getProgressDrawable());

        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("designGroup");
        e.setAttribute("app:radius", "8");
        designGroup g = new designGroup(a, e.getAttributes());
        layout(g, 100, 40);
        g.setCacheMask(true);
        layout(g, 120, 50);
        g.draw(new Canvas(Bitmap.createBitmap(120, 50, Bitmap.Config.ARGB_8888)));
        layout(g, 0, 0);
    }

    /**
     * ImageLoader: a saved thumbnail is found in the image cache folder (under the app's own
     * external cache); a grid cover is drawn from the covers that did download.
     */
    @Test
    public void thumbnailsAndGridCover() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity a = Host.start().get();
        Application app = RuntimeEnvironment.getApplication();
        java.io.File f = new FileCache(app).getFile("_vk_42");
        assertTrue(f.getPath().startsWith(app.getExternalCacheDir().getPath()));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(f.toPath(), png.toByteArray());
        ImageLoader il = new ImageLoader(app);
        ImageView thumb = new ImageView(a);
        il.DisplayImage(0, "42", thumb, null);
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);

        ImageView grid = new ImageView(a);
        ColorDrawable none = new ColorDrawable(0xFF000000);
        il.DisplayImageGrid(none, new ArrayList<>(Arrays.asList("https://stations.example/w80img/101.jpg",
                "https://stations.example/w80img/none.jpg")), "grid", grid);
        until(6000, () -> grid.getDrawable() instanceof BitmapDrawable);
    }

    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }
}
