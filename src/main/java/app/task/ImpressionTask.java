/*
 * Serialises the task's JSON in the background and, on the main thread, publishes it as full state
 * to every registered ad session whose id is in sessionIds before running the inherited callback.
 */
package app.task;

import app.adsession.AdSession;
import app.registry.SessionRegistry;

import java.util.HashSet;

import org.json.JSONObject;

public class ImpressionTask extends JsonTaskBase {


    public ImpressionTask(JsonProvider request, HashSet<String> sessionIds, JSONObject json, long timestamp) {
        super(request,sessionIds,json,timestamp);
    }

    private void notifyListeners(String jsonStr) {
        SessionRegistry reg = SessionRegistry.getInstance();
        // When getInstance returns null, no session is told, but the base callback still runs.
        if (reg != null) {
            for(AdSession session : reg.getAdSessions()) {
                String id = session.getAdSessionId();
                if(sessionIds.contains(id)) {
                    session.getStatePublisher().publishState(jsonStr, timestamp);
                }
            }
        }
    }

    protected String buildResult(Object... params) {
        // The provider's JSON is neither compared nor updated, so every run publishes.
        return json.toString();
    }

    @Override
    protected void notifyCallback(String result) {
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
