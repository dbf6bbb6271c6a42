/*
 * Base for AsyncTask jobs that work on a JsonProvider, which both supplies and receives a
 * JSONObject. When a job ends, onPostExecute on the main thread passes its String result to
 * notifyCallback, which tells the single registered TaskCallback; subclasses override
 * notifyCallback to act first and then call up.
 */
package app.task;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class JsonTask extends AsyncTask {

    public interface  JsonProvider {
        JSONObject getJson();

        void deliverJson(JSONObject json);
    }

    public interface TaskCallback {
        void onTaskFinished(JsonTask task);
    }

    protected final JsonProvider request;
    private TaskCallback listener;


    public JsonTask(JsonProvider request) {
        this.request = request;
    }

    public void setCallback(TaskCallback callback) {
        this.listener = callback;
    }

    protected void notifyCallback(String result) {
        if (listener != null)
            listener.onTaskFinished(this);
    }

    /**
     * Runs on the caller's executor instead of AsyncTask's default one, so the caller decides
     * threading and order.
     */
    public void  executeOn(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyCallback((String) o);
    }


}
