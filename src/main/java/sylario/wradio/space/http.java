package sylario.wradio.space;

import android.os.AsyncTask;

/**
 * Runs httpSync off the main thread and hands the answer to processFinish on the main thread.
 * execute(url, method, body, cookies, headers), as httpSync takes them.
 */
public class http extends AsyncTask<String, Void, httpResponse> {

    public interface res {
        void processFinish(httpResponse output);
    }

    private res delegate;

    public http(res delegate) {
        this.delegate = delegate;
    }

    @Override
    protected httpResponse doInBackground(String... args) {
        return new httpSync().get(args);
    }

    @Override
    protected void onPostExecute(httpResponse response) {
        delegate.processFinish(response);
    }
}
