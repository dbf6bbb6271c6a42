/*
 * Connects the JavaScript game layer to Google Play Games saved games. The JavaScript side calls
 * loadFromGooglePlay or saveToGooglePlay, which record the pending action in actionType and make
 * sure the player is signed in with the app folder scope. The code then either opens and reads the
 * snapshot, or opens, writes and commits it. When sign-in needs a user screen, control leaves
 * through startActivityForResult and comes back through onActivityResult, which the host activity
 * must forward and which resumes the pending action. All state is static and shared by every call,
 * so init must run first with an Activity, and a second request started before the first finishes
 * overwrites actionType and mSaveGameData. Results go back to JavaScript through callJsLoadCB or
 * callJsSaveCompleted, while a progress dialog covers most of the time a load or save is in
 * flight.
 */
package org.cocos2dx.javascript.GPSaveGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bricks.wall.balls.shooter.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.SnapshotsClient.DataOrConflict;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import util.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Saves and loads the game data with Google Play Games saved games (snapshots)
 * and reports the results to the JavaScript side.
 **/

public class GPSavedgame {

    /** Tag for debugging purposes. */
    private static final String TAG = "BrickBreaker";

    /** Request code used to invoke sign in user interactions. */
    private static final int RC_SIGN_IN = 9001;

    /** Request code used when invoking Intents to select saved games. */
    private static final int RC_LIST_SAVED_GAMES = 9002;
    /**
     * These request codes are matched in onActivityResult to route each returning screen, so they
     * must stay distinct from each other and from any other request code the host activity
     * handles.
     */
    private static final int RC_SELECT_SNAPSHOT = 9003;
    private static final int RC_SAVE_SNAPSHOT = 9004;
    private static final int RC_LOAD_SNAPSHOT = 9005;
    /**
     * Holds the same object as mContext, set in init. It launches the sign-in and picker screens,
     * posts work to the UI thread, and scopes the sign-in task listeners to the activity's
     * lifecycle.
     */
    private static Activity mActivity;


    /** Name of the current saved game. */
    private static String currentSaveName = "snapshotBrickBreaker";

    /** Handles saved game functionality. */
    private static SnapshotsClient mSnapshotsClient = null;

    /** The contents of the current save file. */
    private static String mSaveGameData = null;

    /**
     * Used for string resources, for dialogs and for creating the snapshots client. It is the
     * Activity passed to init, so dialogs can be shown on it.
     */
    private static Context mContext;

    /**
     * The account from the last successful sign-in result. onConnected compares against it by
     * reference to decide whether to rebuild the client and resume the pending action.
     */
    private static GoogleSignInAccount mSignedInAccount;

    /**
     * Rebuilt on every load or save request. startLoad and startSave return without doing anything
     * while it is still null.
     */
    private static GoogleSignInClient mGoogleSignInClient = null;

    /** Progress dialog used during a delay in gameplay. */
    private static ProgressDialog mLoadingDialog = null;
    /**
     * Read only after asynchronous sign-in completes. onAccountChanged uses it to pick which
     * action to resume, and onDisconnected uses it to pick which JavaScript callback reports the
     * failure.
     */
    private static int actionType = 0; // 0 : load  1: save

    /**
     * Must be called before any other method, with an Activity; the cast throws ClassCastException
     * for any other Context.
     */
    public static void init(Context ctx){
        mContext = ctx;
        mActivity = (Activity)ctx;
        DebugLog.debug(TAG, "GPSavedgame init()");
    }

    /**
     * Dismisses a dialog left open by an in-flight load or save so it does not outlive the visible
     * activity; the pending task itself keeps running.
     */
    public static void onStop(){
        DebugLog.debug(TAG, "GPSavedgame onStop()");
        closeProgressDialog();   // 关闭之前加载时弹出的对话框
    }

    /**
     * Entry point for a load, with three outcomes. If already signed in with the scope, the load
     * starts at once. If there is no account at all, the sign-in screen is launched and the load
     * resumes in onActivityResult. If signed in without the scope, isSignedIn has already
     * requested it and this method does nothing further.
     */
    public static void loadFromGooglePlay(){
        actionType = 0;
        DebugLog.debug(TAG, "loadFromGooglePlayFunc()");

        // The app folder Drive scope is requested together with games sign-in, and isSignedIn
        // checks for exactly this scope.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, signInOptions);

        // isSignedIn may start a permission request as a side effect, which is why the else branch
        // below checks for a missing account instead of simply negating it.
        if (isSignedIn()) {
            DebugLog.debug(TAG, "loadFromGooglePlayFunc(): is signed in");
            startLoad();
        } else if (GoogleSignIn.getLastSignedInAccount(mActivity) == null) {
            DebugLog.debug(TAG, "saveToGooglePlay(): need sign");
            Intent intent = mGoogleSignInClient.getSignInIntent();
            mActivity.startActivityForResult(intent, RC_SIGN_IN);
        }
    }

    /**
     * Entry point for a save. The JSON string is kept in mSaveGameData before sign-in starts,
     * because the write happens later, possibly after a sign-in screen returns, and writeSnapshot
     * reads it from there.
     */
    public static void saveToGooglePlay(String dataJsonString){
        actionType = 1;
        mSaveGameData = dataJsonString;
        DebugLog.debug(TAG, "saveToGooglePlay(): dataJsonString=" + dataJsonString);
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER)
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, signInOptions);

        // Same three-way branch as the load path, but resuming with startSave; actionType is 1, so
        // onAccountChanged picks the save after a sign-in screen.
        if (isSignedIn()) {
            DebugLog.debug(TAG, "saveToGooglePlay(): is signed in");
            startSave();
        } else if (GoogleSignIn.getLastSignedInAccount(mActivity) == null) {
            DebugLog.debug(TAG, "saveToGooglePlay(): need sign");
            Intent intent = mGoogleSignInClient.getSignInIntent();
            mActivity.startActivityForResult(intent, RC_SIGN_IN);
        }
    }

    /**
     * Shows the UI for saved games.
     *
     * @param allowAddBtn Whether or not to show the ADD button in the list of saved games.
     *                    This allows users to create new saved games from the default saved
     *                    games UI.
     * @param allowDelete Whether or not to show the DELETE button in the list of saved games.
     *                    This allows users to delete existing saved games from the default saved
     *                    games UI.
     */
    public static void showSnapshots(boolean allowAddBtn, boolean allowDelete) {
        // Requires mSnapshotsClient from an earlier successful sign-in. The picker is titled "My
        // Saves" and lists at most five snapshots. If the intent cannot be built, the failure is
        // only logged.
        DebugLog.debug(TAG, "showSnapshotsfun");
        // Show UI used to select saved games.
        SnapshotCoordinator.getInstance()
                .getSelectSnapshotIntent(
                mSnapshotsClient,
                "My Saves",
                allowAddBtn,
                allowDelete,
                5)
                .addOnCompleteListener(new OnCompleteListener<Intent>() {
            @Override
            public void onComplete(@NonNull Task<Intent> task) {
                DebugLog.debug(TAG, "showSnapshotsfun 1");
                if (task.isSuccessful()) {
                    DebugLog.debug(TAG, "showSnapshotsfun 2");
                    // The intent is started under RC_LIST_SAVED_GAMES. In onActivityResult,
                    // picking a snapshot loads it, choosing add creates a new one, and backing out
                    // reports a failed save.
                    mActivity.startActivityForResult(task.getResult(), RC_LIST_SAVED_GAMES);
                } else {
                    DebugLog.debug(TAG, "showSnapshotsfun 3");
                }
            }
        });
    }

    /** Checks whether the user is signed in with the app folder scope, requesting the scope if it is missing. */
    private static boolean isSignedIn() {
        DebugLog.debug(TAG, "isSignedIn() 1");
        // Returns true only when an account exists and already holds the app folder scope; with no
        // account it returns false without any request.
        GoogleSignInAccount lastSignedIn = GoogleSignIn.getLastSignedInAccount(mActivity);

        if (lastSignedIn != null) {
            DebugLog.debug(TAG, "isSignedIn() 2");
            if (GoogleSignIn.hasPermissions(lastSignedIn, Drive.SCOPE_APPFOLDER)) {
                DebugLog.debug(TAG, "isSignedIn() 4");
                return true;
            } else {
                // Signed in, but without the app folder scope: request it.
                DebugLog.debug(TAG, "isSignedIn() 3");
                // The result of this permission request comes back under RC_SIGN_IN, the same code
                // as a normal sign-in. The method then returns false, and the caller starts the
                // sign-in intent only when no one is signed in.
                requestPermission(lastSignedIn, Drive.SCOPE_APPFOLDER, RC_SIGN_IN);
            }
        }
        DebugLog.debug(TAG, "isSignedIn() 5");
        return false;
    }

    /** Loads the saved game from the given snapshot. */
    private static void loadFromSnapshot(SnapshotMetadata snapshotMetadata) {
        // Show a progress dialog since we will be loading data.
        showProgressDialog();
        // Opens by the metadata's unique name, or by currentSaveName when it has none. On success
        // the contents are read and sent to JavaScript, then the snapshot is discarded rather than
        // committed, since nothing was changed.
        waitForClosedAndOpen(snapshotMetadata)
                .addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onSuccess(DataOrConflict<Snapshot> result) {
                        // Data is null when the open ended in a conflict: the load fails, and the
                        // dialog is still closed below.
                        Snapshot snapshot = result.getData();
                        if (snapshot == null) {
                            Log.w(TAG, "Conflict was not resolved automatically, waiting for user to resolve.");
                            // A failed load is reported with an empty string, the same value every
                            // failed load sends.
                            callJsLoadCB(false, "");
                        } else {
                            // Read the byte content of the saved game.
                            try {
                                readSavedGame(snapshot);
                                DebugLog.info(TAG, "Snapshot loaded.");
                            } catch (IOException e) {
                                Log.e(TAG, "Error while reading snapshot contents: " + e.getMessage());
                            }
                        }

                        // A null snapshot has nothing to close, so discard only runs when a
                        // snapshot was opened. A discard failure shows an error dialog but leaves
                        // the load result already sent unchanged.
                        if (snapshot != null) {
                            SnapshotCoordinator.getInstance()
                                    .discardAndClose(mSnapshotsClient, snapshot)
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception exception) {
                                            handleException(exception, "There was a problem discarding the snapshot!");
                                        }
                                    });
                        }
                        // Runs on every success path, including the conflict and read-error cases,
                        // so the dialog does not stay open once the open has succeeded.
                        closeProgressDialog();   // 关闭之前加载时弹出的对话框
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // A failed wait or open ends here; its error dialog was already shown by
                        // the listeners in waitForClosedAndOpen.
                        closeProgressDialog();
                        callJsLoadCB(false, "");
                    }
                });
    }

    /** Opens the current save and passes its contents to the JavaScript side. */
    private static Task<byte[]> loadSnapshot() {
        // Used by startLoad. It opens currentSaveName directly through the client rather than
        // through waitForClosedAndOpen, and creates the snapshot when none exists under that name.
        DebugLog.debug(TAG, "loadSnapshotFunc()");
        showProgressDialog();
        // With RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED the client resolves conflicts itself by
        // keeping the newest version. If getData still returns null, the dereference below throws
        // and the catch reports failure.
        return mSnapshotsClient
                .open(currentSaveName/*fileName*/, true/*createIfNotFound*/,
                        SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e(TAG, "loadSnapshotFunc() Error while opening Snapshot.", exception);
                        // If the open fails, this listener reports failure. getResult() in the
                        // continuation below then throws, and the catch leaves the report to this.
                        callJsLoadCB(false, "");
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(@NonNull Task<DataOrConflict<Snapshot>> task)
                            throws Exception {
                        try {
                            Snapshot snapshot = task.getResult().getData();

                            // Extract the raw data from the snapshot.
                            byte[] dataA = snapshot.getSnapshotContents().readFully();
                            // The load only reads, so the snapshot is discarded to close it.
                            SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, snapshot);
                            // Decoded with the platform default charset, the same one getBytes()
                            // uses in writeSnapshot, so text saved by this class reads back as
                            // written.
                            mSaveGameData = new String(dataA);
                            DebugLog.debug(TAG, "readSavedGame() 1");
                            callJsLoadCB(true, mSaveGameData);

                            return dataA;
                        } catch (Exception e) {
                            Log.e(TAG, "loadSnapshotFunc() Error while reading Snapshot.", e);
                            // Reached when the open succeeded but reading failed, for example when
                            // getData was null; the null returned below becomes the task's result.
                            if (task.isSuccessful()) {
                                callJsLoadCB(false, "");
                            }
                        }

                        return null;
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(@NonNull Task<byte[]> task) {
                        // Runs after the continuation whether it succeeded or failed, so the
                        // dialog shown at the start of this method is closed in both cases.
                        closeProgressDialog();
                    }
                });
    }

    /** Reads the saved game from a snapshot. */
    private static void readSavedGame(Snapshot gameData) throws IOException {
        // Same read-and-report steps as the continuation in loadSnapshot, used by
        // loadFromSnapshot; an IOException propagates to that caller, which catches and logs it.
        byte[] dataA = gameData.getSnapshotContents().readFully();
        mSaveGameData = new String(dataA);
        DebugLog.debug(TAG, "readSavedGame() 1");
        callJsLoadCB(true, mSaveGameData);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent){
        DebugLog.debug(TAG, "onActivityResult(): requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Sign-in and scope requests both return under RC_SIGN_IN. A successful result goes
        // through onConnected and resumes the pending action, and an ApiException ends in
        // onDisconnected, which reports the failure according to actionType.
        if (requestCode == RC_SIGN_IN) {
            DebugLog.debug(TAG, "onActivityResult():  1");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                DebugLog.debug(TAG, "onActivityResult():  2");
                // getResult(ApiException.class) rethrows the task's ApiException as a checked
                // exception, so the catch below handles sign-in failures.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                DebugLog.debug(TAG, "onActivityResult():  3");
                onConnected(account);
            } catch (ApiException apiException) {
                DebugLog.debug(TAG, "onActivityResult():  4");
                onDisconnected();  // 登录失败
            }
        } else if (requestCode == RC_LIST_SAVED_GAMES) {
            DebugLog.debug(TAG, "onActivityResult():  5");
            // Closing the picker without a choice is reported to JavaScript as a failed save,
            // whatever actionType is.
            if(resultCode != Activity.RESULT_OK){
                DebugLog.debug(TAG, "onActivityResult():  list saved game cancel");
                callJsSaveCompleted(false, null);
            } else if (intent != null) {
                DebugLog.debug(TAG, "onActivityResult():  6");
                if (intent.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
                    DebugLog.debug(TAG, "onActivityResult():  7");
                    // Load a snapshot.
                    SnapshotMetadata snapshotMetadata =
                            intent.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
                    // The chosen snapshot's name becomes currentSaveName, so later loads and saves
                    // by name target it.
                    currentSaveName = snapshotMetadata.getUniqueName();
                    loadFromSnapshot(snapshotMetadata);
                } else if (intent.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {
                    DebugLog.debug(TAG, "onActivityResult():  8");
                    // Create a new snapshot named with the current time
                    currentSaveName = "snapshotTemp-" + Long.toString(System.currentTimeMillis());
                    // Passing null makes waitForClosedAndOpen open by the new currentSaveName with
                    // create set, so the save creates the snapshot. The data written is whatever
                    // mSaveGameData last held.
                    saveSnapshot(null);
                }
            }
        } else if (requestCode == RC_SELECT_SNAPSHOT) {
            DebugLog.debug(TAG, "Selected a snapshot!");
            if (resultCode == Activity.RESULT_OK) {
                DebugLog.debug(TAG, "onActivityResult():  9");
                // The "snapshotmeta", "conflictId" and "retrycount" extras in these branches are
                // plain string keys, not the SnapshotsClient constants used above, so the screen
                // returning them must use exactly these names.
                if (intent != null && intent.hasExtra("snapshotmeta")) {
                    DebugLog.debug(TAG, "onActivityResult():  10");
                    SnapshotMetadata selectedSnapshotMetadata =
                            intent.getParcelableExtra("snapshotmeta");
                    currentSaveName = selectedSnapshotMetadata.getUniqueName();
                    DebugLog.debug(TAG, "ok - loading " + currentSaveName);
                    loadFromSnapshot(selectedSnapshotMetadata);
                } else {
                    Log.w(TAG, "Expected snapshot metadata but found none.");
                }
            }
        } else if (requestCode == RC_LOAD_SNAPSHOT) {
            DebugLog.debug(TAG, "Loading a snapshot resultCode = " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                DebugLog.debug(TAG, "onActivityResult():  11");
                if (intent != null) {
                    if (intent.hasExtra("snapshotmeta")) {
                        String conflictId = intent.getStringExtra("conflictId");
                        // When the extra is absent, the retry count defaults to 50; it is only
                        // passed along and logged during conflict resolution.
                        int retryCount = intent.getIntExtra("retrycount", 50);
                        SnapshotMetadata selectedSnapshotMetadata =
                                intent.getParcelableExtra("snapshotmeta");
                        // Without a conflict id, the selected snapshot is simply loaded; with one,
                        // the conflict is resolved first and the request code is passed along.
                        if(conflictId == null) {
                            loadFromSnapshot(selectedSnapshotMetadata);
                        } else {
                            DebugLog.debug(TAG, "resolving " + selectedSnapshotMetadata);
                            resolveSnapshotConflict(requestCode, conflictId, retryCount, selectedSnapshotMetadata);
                        }
                    }
                }
            }
        } else if (requestCode == RC_SAVE_SNAPSHOT) {
            DebugLog.debug(TAG, "onActivityResult():  12");
            if (resultCode == Activity.RESULT_OK) {
                DebugLog.debug(TAG, "onActivityResult():  13");
                if (intent != null) {
                    if (intent.hasExtra("snapshotmeta")) {
                        String conflictId = intent.getStringExtra("conflictId");
                        int retryCount = intent.getIntExtra("retrycount", 50);
                        SnapshotMetadata selectedSnapshotMetadata =
                                intent.getParcelableExtra("snapshotmeta");

                        // Same split as the load case, except that a snapshot without a conflict
                        // is opened and written with the current mSaveGameData.
                        if(conflictId == null) {
                            DebugLog.debug(TAG, "onActivityResult():  14");
                            saveSnapshot(selectedSnapshotMetadata);
                        } else {
                            DebugLog.debug(TAG, "resolving " + selectedSnapshotMetadata);
                            resolveSnapshotConflict(requestCode, conflictId, retryCount, selectedSnapshotMetadata);
                        }
                    }
                }
            }
        }
    }

    private static void handleException(Exception exception, String details) {
        // status stays 0 for anything that is not an ApiException, so the dialog still shows the
        // details and the exception text but no service status.
        int status = 0;
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            status = apiException.getStatusCode();
        }

        // The message comes from a string resource with three format arguments (details, status
        // and the exception), so that resource must declare matching placeholders. The task
        // listeners that call this run on the main thread, where the dialog can be shown.
        String message = mContext.getString(R.string.status_exception_error, details, status, exception);
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
        // Three status values add an info log line; every status has already shown the dialog
        // above.
        if (status == 26570) {
            DebugLog.info(TAG, "Error: Snapshot not found");
        } else if (status == 26572) {
            DebugLog.info(TAG, "Error: Snapshot contents unavailable");
        } else if (status == 26575) {
            DebugLog.info(TAG, "Error: Snapshot folder unavailable");
        }
    }

    private static void showErrorMessage(String error){
        // A null or empty message falls back to a generic sign-in error resource, so the dialog
        // never shows blank text.
        if(error == null || error.isEmpty()){
            error = mContext.getString(R.string.signin_other_error);
        }
        DebugLog.debug(TAG, "GPSavedgame showErrorMessage(): message=" + error);
        new AlertDialog.Builder(mContext)
                .setMessage(error)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    /** Opens the snapshot and writes the current save data to it. */
    private static void saveSnapshot(SnapshotMetadata selectedSnapshotMetadata) {
        DebugLog.debug(TAG, "saveSnapshotFun()");
        // Called from startSave, where the progress dialog is already showing, and from the picker
        // result paths. Each path below closes the dialog and sends one save result to JavaScript.
        waitForClosedAndOpen(selectedSnapshotMetadata)
                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<DataOrConflict<Snapshot>> task) {
                        DebugLog.debug(TAG, "saveSnapshotFun() 1");
                        // A failed open shows an error dialog, closes the progress dialog and
                        // reports a save failure.
                        if (!task.isSuccessful()) {
                            handleException(task.getException(), "SnapshotsClient DataOrConflict failed ");
                            closeProgressDialog();
                            callJsSaveCompleted(false, null);
                            return;
                        }
                        try {
                            Snapshot snapshot = task.getResult().getData();
                            // A null snapshot means an unresolved conflict, and the save fails.
                            if (snapshot == null) {
                                DebugLog.debug(TAG, "saveSnapshotFun() 2");
                                closeProgressDialog();
                                callJsSaveCompleted(false, null);
                                return;
                            }
                            DebugLog.debug(TAG, "Writing data to snapshot: " + snapshot.getMetadata().getUniqueName());
                            // The commit runs asynchronously, and its result is reported only from
                            // the completion listener, so this outer listener returns before the
                            // save has finished.
                            writeSnapshot(snapshot)
                                    .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                        @Override
                                        public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                                            DebugLog.debug(TAG, "saveSnapshotFun() 3");
                                            closeProgressDialog();
                                            if (task.isSuccessful()) {
                                                DebugLog.info(TAG, "Snapshot saved!");
                                                // On success, the committed metadata is passed on,
                                                // and callJsSaveCompleted sends its last-modified
                                                // timestamp to JavaScript.
                                                callJsSaveCompleted(true, task.getResult());
                                            } else {
                                                DebugLog.debug(TAG, "saveSnapshotFun() 4");
                                                // A failed task has no result to read.
                                                callJsSaveCompleted(false, null);
                                            }
                                        }
                                    });
                        } catch (Exception e){
                            // Any exception thrown while reading the open result or starting the
                            // write ends here and is reported as a failed save.
                            closeProgressDialog();
                            callJsSaveCompleted(false, null);
                        }
                    }
                });
    }

    /** Writes the current save data to the snapshot, sets its description and commits it. */
    private static Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot) {
        // Set the data payload for the snapshot.
        snapshot.getSnapshotContents()
                .writeBytes(mSaveGameData.getBytes());

        // The contents were written above with getBytes(), which uses the platform default
        // charset, the same one the load paths decode with. The description stamps the current
        // local time, as formatted by the Date's toString.
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                .build();

        // Commit and close go through the same SnapshotCoordinator instance whose waitForClosed is
        // called before each open in waitForClosedAndOpen.
        return SnapshotCoordinator.getInstance().commitAndClose(mSnapshotsClient, snapshot, metadataChange);
    }

    /** If the selected snapshot has a conflict, resolve it using the appropriate resolution. */
    private static Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveSnapshotConflict(final int requestCode, final String conflictId, int retryCount, SnapshotMetadata metadata){
        // retryCount comes from the "retrycount" extra, which defaults to 50.
        DebugLog.info(TAG, "Resolving conflict retry count = " + retryCount + " conflictid = " + conflictId);
        // Reopens the selected snapshot, then hands its data and the conflict id to the
        // coordinator's resolveConflict. A failed resolve only shows an error dialog, and a
        // successful one goes to processOpenDataOrConflict, whose returned snapshot is only
        // logged. No JavaScript callback is sent on either path.
        return waitForClosedAndOpen(metadata)
                .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,
                        Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
                    @Override
                    public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            throws Exception {
                        // getResult throws if the reopen failed, which makes the returned task
                        // fail with that exception instead of attempting resolution.
                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                        Snapshot snapshot = result.getData();
                        return SnapshotCoordinator.getInstance()
                                .resolveConflict(mSnapshotsClient, conflictId, snapshot)
                                .addOnCompleteListener(new OnCompleteListener<DataOrConflict<Snapshot>>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DataOrConflict<Snapshot>> task) {
                                        if (!task.isSuccessful()) {
                                            handleException(task.getException(), "There was a problem opening a file for resolving the conflict!");
                                        } else {
                                            Snapshot snapshot = processOpenDataOrConflict(requestCode, task.getResult(), retryCount);
                                            DebugLog.debug(TAG,"resolved snapshot conflict - snapshot is " + snapshot);
                                        }
                                    }
                                });
                    }
                });
    }
    private static Snapshot processOpenDataOrConflict(int requestCode, SnapshotsClient.DataOrConflict<Snapshot> result, final int retryCount) {
        // A result without a conflict yields its snapshot. For a conflict, both competing versions
        // are fetched and null is returned.
        if (!result.isConflict()) {
            // There was no conflict, so return the result of the source.
            return result.getData();
        }

        DebugLog.info(TAG,"Open resulted in a conflict!");

        SnapshotsClient.SnapshotConflict conflict = result.getConflict();
        Snapshot snapshot = conflict.getSnapshot();
        Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

        ArrayList<Snapshot> snapshotList = new ArrayList<Snapshot>(2);
        snapshotList.add(snapshot);
        snapshotList.add(conflictSnapshot);

        // The conflict is left unresolved here.
        return null;
    }

    /** Waits for the snapshot to be closed, then opens it by metadata or by the current save name. */
    private static Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(SnapshotMetadata metadata) {
        // Opening by metadata is chosen only when the metadata has a unique name. Null metadata,
        // or metadata without a name, falls back to currentSaveName; for example,
        // saveSnapshot(null) opens "snapshotBrickBreaker" unless a pick or a new save has changed
        // the name.
        boolean withMetadata = false;
        String fileName = null;
        if ((metadata != null) && (metadata.getUniqueName() != null)) {
            withMetadata = true;
            DebugLog.info(TAG, "Opening snapshot using metadata: " + metadata);
        } else {
            DebugLog.info(TAG, "Opening snapshot using currentSaveName: " + currentSaveName);
        }

        if (withMetadata) {
            fileName = metadata.getUniqueName();
        } else {
            fileName = currentSaveName;
        }

        // Copies into final locals because the anonymous classes below can only capture
        // effectively final variables, and fileName is assigned more than once.
        final String finalFileName = fileName;
        final boolean useMetadata = withMetadata;
        // The continuation after waitForClosed runs whether or not the wait succeeded and does not
        // inspect it. So a failed wait shows an error dialog, and the open is still attempted.
        return SnapshotCoordinator.getInstance()
                .waitForClosed(fileName)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        handleException(exception,
                                "There was a problem waiting for the file to close!");
                    }
                })
                .continueWithTask(new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
                    @Override
                    public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(@NonNull Task<Result> task)
                            throws Exception {
                        Task<SnapshotsClient.DataOrConflict<Snapshot>> t = null;
                        if (useMetadata) {
                            t = SnapshotCoordinator.getInstance()
                                    .open(mSnapshotsClient, metadata);
                        } else {
                            t = SnapshotCoordinator.getInstance()
                                    .open(mSnapshotsClient, finalFileName, true/*create*/);
                        }
                        // The failure listener adds an error dialog but leaves the task failed, so
                        // callers still see the failure in their own listeners.
                        return t.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        String message = "";
                                        if (useMetadata) {
                                            message = mContext.getString(R.string.error_opening_metadata);
                                        } else {
                                            message = mContext.getString(R.string.error_opening_filename);
                                        }
                                        handleException(exception, message);
                                    }
                                });
                    }
                });
    }

    /** Shows a progress dialog if it's currently hidden. */
    private static void showProgressDialog() {
        // runOnUiThread lets task callbacks on any thread call this, since a dialog must be
        // handled on the UI thread.
        DebugLog.debug(TAG, "showProgressDialog");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and reused until closeProgressDialog drops it, so a
                // second show while it is open needs only one close.
                if (mLoadingDialog == null) {
                    // Make a progress dialog
                    mLoadingDialog = new ProgressDialog(mContext);
                    mLoadingDialog.setMessage(mContext.getString(R.string.loading_from_cloud));
                }
                mLoadingDialog.show();
            }
        });
    }

    /** Closes the progress dialog. */
    private static void closeProgressDialog(){
        // Does nothing when no dialog is open, which is why failure paths can call it even when no
        // dialog was shown.
        DebugLog.debug(TAG, "closeProgressDialog");
        // Dismiss the progress dialog.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                    // Clearing the field makes the next showProgressDialog build a fresh dialog
                    // instead of reshowing a dismissed one.
                    mLoadingDialog = null;
                }
            }
        });
    }

    // ---------------------- 登录Google服务相关操作 ----------------------

    private static void requestPermission(GoogleSignInAccount signInAccount, Scope scope, final int code){
        // Launches the consent screen for the missing scope. Its result arrives in
        // onActivityResult under the given code, which in this class is always RC_SIGN_IN.
        DebugLog.debug(TAG, "requestPermission()");
        GoogleSignIn.requestPermissions(mActivity,
                code,
                signInAccount,
                scope);
    }

    private static void onConnected(GoogleSignInAccount googleSignInAccount) {
        DebugLog.debug(TAG, "onConnected(): connected to Google APIs");
        // Compared by reference: a different account object replaces the stored one and resumes
        // the pending action through onAccountChanged, while the same object leaves everything as
        // it is.
        if (mSignedInAccount != googleSignInAccount) {
            mSignedInAccount = googleSignInAccount;
            // update the clients
            onAccountChanged(mSignedInAccount);
        }
    }

    private static void onDisconnected() {
        DebugLog.debug(TAG, "onDisconnected()");
        // Clearing the client means the next action must rebuild it after a fresh sign-in. The
        // pending action's failure is then reported once, to the matching JavaScript callback.
        mSnapshotsClient = null;
        closeProgressDialog();
        if(actionType == 0){
            callJsLoadCB(false, "");
        }else{
            callJsSaveCompleted(false, null);
        }
    }

    private static void onAccountChanged(GoogleSignInAccount signInAccount){
        // Create the snapshots client for the new account, then continue the pending action
        mSnapshotsClient = Games.getSnapshotsClient(mContext, signInAccount);
        // actionType 0 resumes the load, and any other value resumes the save. Both go through
        // silent sign-in again, which replaces the client just built.
        if(actionType == 0) {
            startLoad();
        }else {
            startSave();
        }
    }

    private static void startSave(){
        // Returns without any JavaScript callback when no sign-in client exists, which can happen
        // only before loadFromGooglePlay or saveToGooglePlay has run.
        if(mGoogleSignInClient == null){
            return;
        }
        // The dialog is shown before silent sign-in so it covers the whole save. The failure
        // branch closes it through onDisconnected, and the success branch through saveSnapshot.
        showProgressDialog();
        // Silent sign-in refreshes the account without any UI. Passing mActivity ties the listener
        // to the activity's lifecycle, so the listener is removed if the activity stops first.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    DebugLog.debug(TAG, "saveToGooglePlay(): success");
                    mSnapshotsClient = Games.getSnapshotsClient(mContext, task.getResult());
                    saveSnapshot(null);
                } else {
                    String msg = task.getException().getMessage();
                    DebugLog.debug(TAG, "saveToGooglePlay(): failure " + msg);
                    onDisconnected();
                }
            }
        });
    }

    private static void startLoad(){
        if(mGoogleSignInClient == null){
            return;
        }
        // Same silent sign-in as startSave, but no dialog is shown here; loadSnapshot shows its
        // own once the client exists.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    DebugLog.debug(TAG, "loadFromGooglePlayFunc(): success");
                    mSnapshotsClient = Games.getSnapshotsClient(mContext, task.getResult());
                    loadSnapshot();
                } else {
                    String msg = task.getException().getMessage();
                    DebugLog.debug(TAG, "loadFromGooglePlayFunc(): failure " + msg);
                    onDisconnected();
                }
            }
        });
    }

    // javascript function callback
    public static void callJsLoadCB(final boolean success, final String data) {
        // new Handler() binds to the calling thread's Looper, so callers must be on a looper
        // thread such as the main thread. After 100 ms the call moves to the Cocos2d-x GL thread
        // and invokes nativeGPLoadCB with the success flag and the data as a quoted string.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.debug(TAG, "callJsLoadCBFunc() mSaveGameData=" + data);
                        // Escape the data so it stays a single JavaScript string literal.
                        String escapedData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r")
                                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
                        // For example, the data it's becomes 'it\'s' in the evaluated source. Null
                        // data is concatenated as the text null, so JavaScript receives the string
                        // 'null', not a null value.
                        Cocos2dxJavascriptJavaBridge.evalString("cc.vv.gpSave.nativeGPLoadCB(" + success + ",'"+ escapedData + "');");
                    }
                });
            }
        };
        handler.postDelayed(runnable, 100); // 延迟时间为100毫秒
    }

    public static void callJsSaveCompleted(final boolean success, final SnapshotMetadata snapshotMetadata) {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // time stays 0 when no metadata is given, which is how every failed save
                        // is reported; on success it is the snapshot's last-modified timestamp in
                        // milliseconds.
                        long time = 0;
                        if(snapshotMetadata != null){
                            time = snapshotMetadata.getLastModifiedTimestamp();
                        }
                        DebugLog.debug(TAG, "callJsSaveCompletedFunc() time=" + time);
                        // The timestamp is sent quoted, so JavaScript receives it as a string such
                        // as '0', not as a number.
                        Cocos2dxJavascriptJavaBridge.evalString("cc.vv.gpSave.nativeGPSaveCB(" + success + ",'"+ time + "');");
                    }
                });
            }
        };
        handler.postDelayed(runnable, 100); // 延迟时间为100毫秒
    }
}
