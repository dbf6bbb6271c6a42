/*
 * Checks in the background whether the task's JSON differs from the provider's current JSON and,
 * only if it does, delivers it to the provider and returns its text. Back on the main thread, a
 * non-empty result is published as an update to every registered ad session whose id is in
 * sessionIds, and then the inherited callback runs.
 */
package app.task;

import android.text.TextUtils;

import app.adsession.AdSession;
import app.registry.SessionRegistry;
import app.validation.JsonHelper;

import java.util.HashSet;

import org.json.JSONObject;

public class ImpressionEventTask extends JsonTaskBase {


    public ImpressionEventTask(JsonProvider request, HashSet<String> sessionIds, JSONObject json, long timestamp) {
        super(request,sessionIds,json,timestamp);
    }

    private void notifyListeners(String jsonStr) {
        SessionRegistry reg = SessionRegistry.getInstance();
        if(reg != null) {
            for (AdSession session : reg.getAdSessions()) {
                String id = session.getAdSessionId();
                if (sessionIds.contains(id)) {
                    session.getStatePublisher().publishUpdate(jsonStr, timestamp);
                }
            }
        }
    }

    protected String buildResult(Object... params) {
        // A null return means nothing changed; notifyCallback then skips publishing but still
        // calls up to the base callback.
        boolean changed = !JsonHelper.jsonEquals(json,request.getJson());
        if (!changed)
            return null;

        request.deliverJson(json);

        return json.toString();
    }

    @Override
    protected void notifyCallback(String result)
    {
        if(!TextUtils.isEmpty(result))
            notifyListeners(result);
        super.notifyCallback(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return  buildResult(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyCallback((String) o);
    }

}
