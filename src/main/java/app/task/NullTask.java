/*
 * Clears the provider's JSON by delivering null in the background; the null result still reaches
 * the callback through the inherited onPostExecute.
 */
package app.task;

public class NullTask extends JsonTask {

    public NullTask(JsonProvider request) {
        super(request);
    }

    protected String buildResult(Object... params) {
        request.deliverJson(null);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return  buildResult(params);
    }
}
