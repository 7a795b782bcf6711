/*
 * Loads bitmaps into ImageViews in the background. A request first checks memoryCache; on a miss
 * it shows a placeholder and submits a download to a five-thread pool, and the result is posted
 * back to the view's Activity on the UI thread. imageViews records the latest key requested for
 * each view, and both the worker and the displayer compare against it, so a recycled view never
 * receives an older request's image. A grid variant downloads several covers and combines them
 * into one 300×300 tile under a single id. Some overloads first look for a "_vk_" file in the
 * cache directory.
 */
package sylario.wradio.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private File THUMBS_DIR;
	/**
	 * Set by every Drawable overload and shared by all requests. Once set, displayers prefer it
	 * over resource_des for failed downloads, whichever overload made the request.
	 */
	Drawable default_drawable;
	MemoryCache memoryCache=new MemoryCache();
	/**
	 * Last placeholder resource id passed to an int overload, and 0 before any such call.
	 */
	int resource_des=0;

	private int fixSize=0;
	/**
	 * Weak keys let entries disappear once a view is garbage-collected. The synchronized wrapper
	 * is needed because pool threads read the map while the UI thread writes it.
	 */
	private Map<ImageView, String> imageViews=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private Context ctx;
	/**
	 * Five threads cap concurrent downloads at five; further tasks wait in the executor's queue.
	 */
	ExecutorService executorService;
	
	public ImageLoader(Context context){
		this.ctx = context;
		THUMBS_DIR = new FileCache(context).getFile("");
		executorService=Executors.newFixedThreadPool(5);
	}

	public ImageLoader(Context context, final int fixSize){
        this.ctx = context;
        THUMBS_DIR = new FileCache(context).getFile("");
        this.fixSize = fixSize;
        executorService=Executors.newFixedThreadPool(5);

    }
	
	public List<Bitmap> getLastItems(){
		return memoryCache.getLast();
	}
	/**
	 * A "_vk_" file is decoded synchronously on the caller's thread and bypasses both caches. If
	 * the file is missing and vk_url is null, the view is left as it was.
	 */
	public void DisplayImage(int loader, String track_id, ImageView imageView, String vk_url)
    {
        String track_picture = "_vk_" + track_id;
            File temp_dir = new File(THUMBS_DIR,track_picture);
            if(temp_dir.exists()){
                imageView.setImageBitmap(BitmapFactory.decodeFile(temp_dir.getAbsolutePath()));
            }
            else {
                if (vk_url != null) {
                    DisplayImage(loader, vk_url, imageView);
                }

            }

    }
	
	/**
	 * Same lookup as the int overload, except that this one shows the loader drawable when neither
	 * the file nor a URL is available.
	 */
	public void DisplayImage(Drawable loader, String track_id, ImageView imageView, String vk_url)
    {
        String track_picture = "_vk_" + track_id;
            File temp_dir = new File(THUMBS_DIR,track_picture);
            if(temp_dir.exists()){
                imageView.setImageBitmap(BitmapFactory.decodeFile(temp_dir.getAbsolutePath()));
            }
            else {
                if (vk_url != null) {
                    DisplayImage(loader, vk_url, imageView);
                }
                else {
                    imageView.setImageDrawable(loader);
                }


            }

    }
	
	/**
	 * The bitmap is swapped only when the fade-out ends, so the change happens while the view is
	 * invisible, and the fade-in starts from the new image.
	 */
	public static void ImageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in  = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation)
            {
                v.setImageBitmap(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }
			
	/**
	 * The view is registered under url before the cache check, so a task still running for this
	 * view's previous URL sees the mismatch and drops its result.
	 */
	public void DisplayImage(int loader, String url, ImageView imageView)
    {
        resource_des = loader;
		imageViews.put(imageView, url);
		Bitmap bitmap=memoryCache.get(url);
		if(bitmap!=null)
			imageView.setImageBitmap(bitmap);
		else
		{
			// The displayer is posted to the UI thread, so when this runs on that thread the
			// placeholder set next is in place before any downloaded bitmap arrives.
			queuePhoto(url, url, imageView);
			imageView.setImageResource(loader);
		}
	}
	
	public void DisplayImage(Drawable loader, String url, ImageView imageView)
    {
        default_drawable = loader;
		imageViews.put(imageView, url);
		Bitmap bitmap=memoryCache.get(url);
		if(bitmap!=null)
			imageView.setImageBitmap(bitmap);
		else
		{
			queuePhoto(url, url, imageView);
			imageView.setImageDrawable(default_drawable);
		}
	}

    /**
     * The cache and reuse key is id, not the URL list, so the same list under a new id is
     * downloaded again.
     */
    public void DisplayImageGrid(Drawable loader, ArrayList<String> url, String id, ImageView imageView)
    {
        default_drawable = loader;
        imageViews.put(imageView, id);
        Bitmap bitmap=memoryCache.get(id);
        if(bitmap!=null)
            imageView.setImageBitmap(bitmap);
        else
        {
            queuePhotoGrid(id, url, imageView);
            imageView.setImageDrawable(default_drawable);
        }
    }

	public void pushBitmapToCache(String url, Bitmap image){
		memoryCache.put(url, image);
	}
	public Bitmap getBitmapFromCache(String track_id){
			return memoryCache.get(track_id);
    }

    /**
     * The "_vk_" file has priority and is decoded on the caller's thread. Only when the file is
     * missing is memoryCache consulted, under track_cache_unique.
     */
    public Bitmap getBitmapFromCache(String track_cache_unique, String vk_cache_url){
        String track_picture = "_vk_" + vk_cache_url;
        File f = new File(THUMBS_DIR,track_picture);
        if(f.exists()){
            return BitmapFactory.decodeFile(f.getAbsolutePath());
        }
        else {
            return memoryCache.get(track_cache_unique);
        }
    }

	  
	private void queuePhoto(String id, String url, ImageView imageView)
	{
		PhotoToLoad p=new PhotoToLoad(id, url, imageView);
		executorService.submit(new PhotosLoader(p));
	}

    private void queuePhotoGrid(String id, ArrayList<String> url, ImageView imageView)
    {
        PhotoToLoadGrid p=new PhotoToLoadGrid(id, url, imageView);
        executorService.submit(new PhotosLoaderGrid(p));
    }

	/**
	 * Scales the longer side to maxSize and keeps the ratio. 800×400 with maxSize 200 gives ratio
	 * 2, so 200×100, and 400×800 gives 100×200. A square takes the else branch and becomes
	 * maxSize×maxSize.
	 */
	public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
	    int width = image.getWidth();
	    int height = image.getHeight();

	    float bitmapRatio = (float)width / (float) height;
	    if (bitmapRatio > 1) {
	        width = maxSize;
	        height = (int) (width / bitmapRatio);
	    } else {
	        height = maxSize;
	        width = (int) (height * bitmapRatio);
	    }
	    return Bitmap.createScaledBitmap(image, width, height, true);
	}
	
	/**
	 * Returns null on any failure, including a body BitmapFactory cannot decode. An
	 * OutOfMemoryError also lands in the catch, which empties memoryCache to free space.
	 */
	private Bitmap getBitmap(String id,String url) 
	{
	    try {
	        URL imageUrl = new URL(url);
	        HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
	        conn.setConnectTimeout(30000);
	        conn.setReadTimeout(30000);
	        conn.setInstanceFollowRedirects(true);
	        Bitmap bitmap=BitmapFactory.decodeStream(conn.getInputStream());
	        conn.disconnect();
	        return bitmap;
	    } catch (Throwable ex){
	       ex.printStackTrace();
	       if(ex instanceof OutOfMemoryError)
	           memoryCache.clear();
	       return null;
	    }
	} 

	//decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f){
		try {
			//decode image size
			BitmapFactory.Options o=new BitmapFactory.Options();
			o.inJustDecodeBounds=true;
			BitmapFactory.decodeStream(new FileInputStream(f),null,o);
			//Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE=70;
			// The first pass reads only the dimensions. The loop then halves while both halves
			// stay at least 70. For 1000×600 that gives 500×300, 250×150 and 125×75, so scale 8,
			// and it stops because 62 < 70.
			int width_tmp=o.outWidth, height_tmp=o.outHeight;
			int scale=1;
			while(true){
				if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
					break;
				width_tmp/=2;
				height_tmp/=2;
				scale*=2;
			}
			
			//decode with inSampleSize
			BitmapFactory.Options o2=new BitmapFactory.Options();
			o2.inSampleSize=scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {}
		return null;
	}
	
	//Task for the queue
	private class PhotoToLoad
	{
		/**
		 * For the single-image overloads id and url are the same string. url is what
		 * imageViewReused compares, and id is the memoryCache key.
		 */
		public String url;
		public String id;
		public ImageView imageView;
		
		public PhotoToLoad(String id, String url, ImageView imageView){
			this.url=url;
			this.id = id;
			this.imageView=imageView;
		}
	}

    private class PhotoToLoadGrid
    {
        public ArrayList<String> url;
        public String id;
        public ImageView imageView;

        public PhotoToLoadGrid(String id, ArrayList<String> url, ImageView imageView){
            this.url=url;
            this.id = id;
            this.imageView=imageView;
        }
    }
	
	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;
		PhotosLoader(PhotoToLoad photoToLoad){
			this.photoToLoad=photoToLoad;
		}
		
		@Override
		public void run() {
			// Checked before downloading to skip work for a view already re-requested, and checked
			// again afterwards because the download may take up to the 30 s timeouts.
			if(imageViewReused(photoToLoad))
				return;
			Bitmap bmp=getBitmap(photoToLoad.id, photoToLoad.url);
			// Cached before the second check, so a later request for the same id hits memory even
			// if this view moved on.
			memoryCache.put(photoToLoad.id, bmp);
			if(imageViewReused(photoToLoad))
				return;
			BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
			// Requires the view's context to be an Activity; any other context throws
			// ClassCastException on the cast.
			Activity a=(Activity)photoToLoad.imageView.getContext();
			a.runOnUiThread(bd);
		}
	}

    class PhotosLoaderGrid implements  Runnable {
        PhotoToLoadGrid photoToLoad;
        PhotosLoaderGrid(PhotoToLoadGrid photoToLoad)
        {
            this.photoToLoad = photoToLoad;
        }
        @Override
        public void run()
        {
            if(imageViewReusedGrid(photoToLoad))
                return;
            ArrayList<Bitmap> grid_list = new ArrayList<Bitmap>();
            // One download per URL, in order; a failed download is left out.
            for (int i = 0; i < photoToLoad.url.size(); i++){
                Bitmap b = getBitmap(photoToLoad.id, photoToLoad.url.get(i));
                if (b != null) grid_list.add(b);
            }
            // The empty case is kept out of makeGridCover, which reads images.get(0)
            // unconditionally.
            Bitmap bmp=grid_list.isEmpty() ? null : makeGridCover(grid_list);
            memoryCache.put(photoToLoad.id, bmp);
            if(imageViewReusedGrid(photoToLoad))
                return;
            BitmapDisplayerGrid bd=new BitmapDisplayerGrid(bmp, photoToLoad);
            Activity a=(Activity)photoToLoad.imageView.getContext();
            a.runOnUiThread(bd);
        }
    }
	
	/**
	 * With four or more images the first four fill 150×150 quadrants and later ones are not drawn.
	 * A null source rectangle scales each whole bitmap into its rectangle. Every input, drawn or
	 * not, is recycled afterwards, so callers must not use them again.
	 */
	public Bitmap makeGridCover(ArrayList<Bitmap> images) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true); 
    	Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bitmap);
    	if (images.size() >= 4) {
        	canvas.drawBitmap(images.get(0), null, new RectF(0, 0, 150, 150), paint);
        	canvas.drawBitmap(images.get(1), null, new RectF(150, 0, 300, 150), paint);
        	canvas.drawBitmap(images.get(2), null, new RectF(0, 150, 150, 300), paint);
        	canvas.drawBitmap(images.get(3), null, new RectF(150, 150, 300, 300), paint);
    	}
    	else  {
        	// fewer than four covers: the first one fills the whole grid
        	canvas.drawBitmap(images.get(0), null, new RectF(0, 0, 300, 300), paint);
    	}
    	for(int n = 0; n < images.size(); ++n)
    		images.get(n).recycle();
		return bitmap;
    }
	
	/**
	 * True when the view has no entry or its latest requested url differs, which means the result
	 * belongs to an older request.
	 */
	boolean imageViewReused(PhotoToLoad photoToLoad){
		String tag=imageViews.get(photoToLoad.imageView);
		if(tag == null || !tag.equals(photoToLoad.url))
			return true;
		return false;
	}

    /**
     * Same rule as imageViewReused, but compares the grid id because grid requests register the
     * id.
     */
    boolean imageViewReusedGrid(PhotoToLoadGrid photoToLoadGrid){
        String tag=imageViews.get(photoToLoadGrid.imageView);
        if(tag == null || !tag.equals(photoToLoadGrid.id))
            return true;
        return false;
    }
	//Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p){
			bitmap = b;
			photoToLoad = p;
		}
		
		public void run() {
			if(imageViewReused(photoToLoad))
                return;
			if(bitmap!=null) {

                    photoToLoad.imageView.setImageBitmap(bitmap);

            }
			else {
			    if(default_drawable != null)
                    photoToLoad.imageView.setImageDrawable(default_drawable);
			    else
			        photoToLoad.imageView.setImageResource(resource_des);

            }
		}
	}

    class BitmapDisplayerGrid implements Runnable {
        Bitmap bitmap;
        PhotoToLoadGrid photoToLoad;

        public BitmapDisplayerGrid(Bitmap b, PhotoToLoadGrid p){
            bitmap = b;
            photoToLoad = p;
        }

        public void run() {
            if(imageViewReusedGrid(photoToLoad))
                return;
            if(bitmap!=null)
                photoToLoad.imageView.setImageBitmap(bitmap);
            else if (default_drawable != null) {
                photoToLoad.imageView.setImageDrawable(default_drawable);
            }
            else {
                photoToLoad.imageView.setImageResource(resource_des);

            }
        }
    }

	public void clearCache() {
	    memoryCache.clear();
	}
	
	
	/**
	 * getByteCount exists only from API 12, so older versions compute the same size as row bytes
	 * times height.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected int sizeOf(Bitmap data) {
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
	        return data.getRowBytes() * data.getHeight();
	    } else {
	        return data.getByteCount();
	    }
	}
}
