/*
 * Chooses one cache directory when constructed and creates it if it is missing. The directory is a
 * subfolder of the app's external cache when external storage is mounted, and the internal cache
 * otherwise. getFile only builds a path inside that directory without touching the disk, and clear
 * deletes what sits directly inside it.
 */
package sylario.wradio.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileCache {
    private File rootCache;
    private File cacheDir;


    public FileCache(Context context){

        //Find the dir to save cached images

        if (isExternalStorageWritable()) {
            cacheDir = new File(context.getExternalCacheDir(), "TTImages_cache");
        } else {
            cacheDir = context.getCacheDir();
        }
        if(!cacheDir.exists()){
            Log.d("Создаём новую папку", "Создаём новую папку");

            cacheDir.mkdirs();
            if(!cacheDir.exists()){
                Log.d("NIHUYAу", "Создаём новую папку");
            }

        }
    }

    public File getFile(String url){
        String filename = url;
        File file = new File(cacheDir, filename);
        return file;


    }

    public void clear(){
        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is deleted. delete fails on subfolders that are not empty, so only files and empty
        // folders are removed.
        File[] files=cacheDir.listFiles();
        if(files==null)
            return;
        for(File f:files)
            f.delete();
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
