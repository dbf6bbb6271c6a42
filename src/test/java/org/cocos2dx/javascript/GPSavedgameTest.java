/*
 * Robolectric tests of saving and loading the game through Google Play saved games. They cover
 * sign-in before the first save, the save time or failure returned to JavaScript, escaping of
 * loaded data, failed opens, a missing app-folder scope, the saved-games list, and
 * SnapshotCoordinator's wait for a snapshot to close. Screens are answered by hand through
 * answer(). Results are read from the JavaScript bridge's log after a second of looper time.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.GPSaveGame.GPSavedgame;
import org.cocos2dx.javascript.GPSaveGame.SnapshotCoordinator;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GPSavedgameTest {

    /**
     * Matches a successful save callback and captures the save time, a run of digits, as group 1.
     */
    private static final Pattern SAVED = Pattern.compile("cc\\.vv\\.gpSave\\.nativeGPSaveCB\\(true,'(\\d+)'\\);");

    private AppActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private List<String> js() {
        // Runs a second of queued and delayed main-looper work so the saved-games tasks reach
        // their callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return AppStartTest.logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /** Answers the activity started for a result: the screen hands back its own intent, or nothing. */
    private Intent answer(int requestCode, int resultCode, boolean withData) {
        // The requested screen must use the expected request code: 9001 for sign-in and 9002 for
        // the saved-games list in these tests.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Handing back the request intent means any extras the test edits on it, such as the
        // scopes list, become the screen's answer.
        shadowOf(activity).receiveResult(started.intent, resultCode, withData ? started.intent : null);
        return started.intent;
    }

    private long savedTime(List<String> js) {
        // Only the last JavaScript call is checked, so it must be the save callback.
        Matcher saved = SAVED.matcher(js.get(js.size() - 1));
        assertTrue(js.toString(), saved.matches());
        return Long.parseLong(saved.group(1));
    }

    private void signInAndSave(String data) {
        GPSavedgame.saveToGooglePlay(data);
        answer(9001, Activity.RESULT_OK, true);
    }

    @Test
    public void saveSignsInFirstAndAnswersItsTimeOrFailure() {
        GPSavedgame.saveToGooglePlay("{\"level\":7}");
        // A cancelled sign-in fails the save with time '0'.
        answer(9001, Activity.RESULT_CANCELED, false);
        assertTrue(js().contains("cc.vv.gpSave.nativeGPSaveCB(false,'0');"));

        long before = System.currentTimeMillis();
        signInAndSave("{\"level\":7}");
        long time = savedTime(js());
        // The reported time falls between the call and the check, so it is a wall-clock time in
        // milliseconds.
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void loadGivesWhatWasSavedEscaped() {
        signInAndSave("{\"level\":7}");
        js();

        GPSavedgame.loadFromGooglePlay();
        assertTrue(js().contains("cc.vv.gpSave.nativeGPLoadCB(true,'{\"level\":7}');"));

        // The data holds an apostrophe and a trailing newline, which must arrive escaped as \' and
        // \n inside the single-quoted JavaScript string.
        GPSavedgame.saveToGooglePlay("{\"name\":\"O'Neil\"}\n");
        assertTrue(savedTime(js()) > 0);
        GPSavedgame.loadFromGooglePlay();
        assertTrue(js().contains("cc.vv.gpSave.nativeGPLoadCB(true,'{\"name\":\"O\\'Neil\"}\\n');"));
    }

    @Test
    public void failedOpensAnswerTheLoadAndTheSaveWithFailure() {
        signInAndSave("{\"level\":3}");
        js();

        // Opening the picked snapshot "deleted" fails, so the load answers false with empty data.
        GPSavedgame.onActivityResult(9002, Activity.RESULT_OK, new Intent()
                .putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, new SnapshotMetadata("deleted", 1)));
        assertTrue(js().contains("cc.vv.gpSave.nativeGPLoadCB(false,'');"));

        // A second client holds "deleted" open, so the save's open fails and answers '0'. The hold
        // is released only after the callbacks are read.
        SnapshotsClient other = Games.getSnapshotsClient(activity, null);
        Snapshot held = other.open("deleted", true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                .getResult().getData();
        GPSavedgame.saveToGooglePlay("{\"level\":4}");
        List<String> js = js();
        other.discardAndClose(held);
        assertEquals("cc.vv.gpSave.nativeGPSaveCB(false,'0');", js.get(js.size() - 1));
    }

    @Test
    public void signedInWithoutTheAppFolderIsAskedForItOnce() {
        GPSavedgame.loadFromGooglePlay();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Removing the app-folder scope from the answer gives a sign-in that lacks it, and the
        // load then fails.
        signIn.intent.getStringArrayListExtra("scopes").remove(Drive.SCOPE_APPFOLDER.getScopeUri());
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        assertTrue(js().contains("cc.vv.gpSave.nativeGPLoadCB(false,'');"));

        GPSavedgame.saveToGooglePlay("{\"level\":5}");
        // The save asks for sign-in once more. After that answer no further screen is requested,
        // and the save succeeds.
        answer(9001, Activity.RESULT_OK, true);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(savedTime(js()) > 0);
    }

    @Test
    public void savedGamesListLoadsPicksSavesNewOrCancels() {
        signInAndSave("{\"level\":9}");
        js();

        GPSavedgame.showSnapshots(true, true);
        js();
        // Cancelling the list answers the save callback with failure.
        Intent list = answer(9002, Activity.RESULT_CANCELED, false);
        assertTrue(js().contains("cc.vv.gpSave.nativeGPSaveCB(false,'0');"));

        // The first entry of the list the screen was given, used as the user's pick.
        SnapshotMetadata pick = list.<SnapshotMetadata>getParcelableArrayListExtra(SnapshotsClient.EXTRA_SNAPSHOTS).get(0);
        GPSavedgame.onActivityResult(9002, Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, pick));
        assertTrue(js().contains("cc.vv.gpSave.nativeGPLoadCB(true,'{\"level\":9}');"));

        // Choosing a new save makes a fresh snapshot, which the next list shows with the
        // "snapshotTemp-" prefix.
        GPSavedgame.onActivityResult(9002, Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true));
        assertTrue(savedTime(js()) > 0);
        GPSavedgame.showSnapshots(true, true);
        js();
        List<SnapshotMetadata> saves = answer(9002, Activity.RESULT_CANCELED, false)
                .getParcelableArrayListExtra(SnapshotsClient.EXTRA_SNAPSHOTS);
        assertTrue(saves.stream().anyMatch(save -> save.getUniqueName().startsWith("snapshotTemp-")));
    }

    @Test
    public void coordinatorWaitsForAnOpenSnapshotToClose() {
        SnapshotsClient client = Games.getSnapshotsClient(activity, null);
        SnapshotCoordinator coordinator = SnapshotCoordinator.getInstance();
        Task<SnapshotsClient.DataOrConflict<Snapshot>> opened = coordinator.open(client, "slot", true);
        // Not complete while "slot" is open. It completes once commitAndClose has run, and a later
        // wait on a closed name completes at once.
        Task<Result> closed = coordinator.waitForClosed("slot");
        js();
        assertFalse(closed.isComplete());

        coordinator.commitAndClose(client, opened.getResult().getData(), new SnapshotMetadataChange.Builder().build());
        js();
        assertTrue(closed.isSuccessful());
        assertTrue(coordinator.waitForClosed("slot").isComplete());
    }
}
