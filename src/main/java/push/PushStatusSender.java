package push;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.SharedNetwork;
import app.webview.MultiTask;

/** Tells the backend what became of a push: 1 received, 3 clicked. */
public final class PushStatusSender {
    public static void send(String uid, String host, String pushId, int status, String messageId) {
        if (host == null || host.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("uid", uid);
            body.put("push_id", pushId);
            body.put("status", status);
            body.put("message_id", messageId);
        } catch (JSONException e) {
            return;
        }
        SharedNetwork.executor.execute(new MultiTask(2, new SharedNetwork(), new String[]{host + "/push-status", body.toString()}));
    }
}
