/*
 * Robolectric tests that open EditActivity through an intent carrying a "CurrentID" extra, click
 * its buttons and feed it recognition results and errors through ShadowSpeechRecognizer. Saved
 * notes are checked by reading the same application store the activity writes, through
 * MainActivityTest.rows. Button states are compared against the IDLE and RECORDING visibility
 * lists. Whether the editor started listening again is judged by the identity of the last
 * recognizer intent: a different Intent object means a new listen was requested.
 */
package com.fennonex.voicetotextnoteslong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Opened for each test on the application context, so it reads the same database file that the
     * activity writes.
     */
    private TodoDbAdapter db;

    @Before
    public void openStore() {
        db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void closeStore() {
        db.close();
    }

    private static ActivityController<EditActivity> editor(long id) {
        // The id is put as a long; tests pass 0 when no stored note is being edited.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("CurrentID", id);
        // setup() drives the activity through create, start and resume before the test touches any
        // views.
        return Robolectric.buildActivity(EditActivity.class, intent).setup();
    }

    private static String text(EditActivity edit, int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    /** Visibility of Record, Cancel, Save and Stop, in that order. */
    private static List<Integer> buttons(EditActivity edit) {
        return List.of(edit.findViewById(R.id.recordButton).getVisibility(), edit.findViewById(R.id.cancelButton).getVisibility(),
                edit.findViewById(R.id.saveButton).getVisibility(), edit.findViewById(R.id.stopButton).getVisibility());
    }

    /**
     * Idle means Stop is hidden and the other three buttons are shown; RECORDING is the exact
     * inverse.
     */
    private static final List<Integer> IDLE = List.of(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    private static final List<Integer> RECORDING = List.of(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);

    private static Bundle heard(String text) {
        Bundle results = new Bundle();
        // The first entry stands for the recognizer's best match and "other" for a lower-ranked
        // one, so only the first may reach the text, e.g. "buy milk" plus "eggs" becomes "buy
        // milk\neggs".
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text, "other")));
        return results;
    }

    private static Intent listening() {
        // Tests compare this intent's identity before and after an event to tell whether listening
        // was started again.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
    }

    @Test
    public void cancelClosesWithoutSaving() {
        EditActivity edit = editor(0).get();
        ((TextView) edit.findViewById(R.id.editText1)).setText("Shopping");
        edit.findViewById(R.id.cancelButton).performClick();
        // Cancel finishes the editor and writes nothing, even though a title was typed.
        assertTrue(edit.isFinishing());
        assertEquals(List.of(), MainActivityTest.rows(db));
    }

    @Test
    public void dictationAppendsTheBestMatchAndStopRestoresTheButtons() {
        EditActivity edit = editor(0).get();
        ((TextView) edit.findViewById(R.id.editText2)).setText("buy milk");
        assertEquals(IDLE, buttons(edit));

        edit.findViewById(R.id.recordButton).performClick();
        assertEquals(RECORDING, buttons(edit));
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening().getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, listening().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));

        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard("eggs"));
        // The match is appended on a new line after the existing body, and the buttons return to
        // idle.
        assertEquals("buy milk\neggs", text(edit, R.id.editText2));
        assertEquals(IDLE, buttons(edit));

        edit.findViewById(R.id.recordButton).performClick();
        // Stop during recording also brings back the idle layout.
        edit.findViewById(R.id.stopButton).performClick();
        assertEquals(IDLE, buttons(edit));
    }

    @Test
    public void blankResultErrorAndResumeWhileRecordingListenAgain() {
        ActivityController<EditActivity> controller = editor(0);
        controller.get().findViewById(R.id.recordButton).performClick();

        Intent before = listening();
        // A result that is only whitespace adds no text; instead the editor asks to listen again.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard("  "));
        assertNotSame(before, listening());
        assertEquals("", text(controller.get(), R.id.editText2));

        controller.get().findViewById(R.id.recordButton).performClick();
        before = listening();
        // ERROR_NO_MATCH while recording also leads to a fresh listen.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertNotSame(before, listening());

        before = listening();
        // Pausing and resuming while recording starts listening anew.
        controller.pause().resume();
        assertNotSame(before, listening());
    }

    @Test
    public void persistentErrorOrErrorAfterStopDoesNotListenAgain() {
        EditActivity edit = editor(0).get();
        edit.findViewById(R.id.recordButton).performClick();
        Intent before = listening();
        // ERROR_NETWORK ends recording: no new listen, and the buttons go back to idle.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertSame(before, listening());
        assertEquals(IDLE, buttons(edit));

        edit.findViewById(R.id.recordButton).performClick();
        // After Stop, even ERROR_NO_MATCH must not restart listening.
        edit.findViewById(R.id.stopButton).performClick();
        before = listening();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertSame(before, listening());
    }

    @Test
    public void recreatedEditorKeepsTheNoteAndItsFields() {
        // The summary column is stored as an empty string; only title and body matter to the
        // editor.
        long id = db.createTodo("Work", "", "call Ann");
        ActivityController<EditActivity> controller = editor(id);
        ((TextView) controller.get().findViewById(R.id.editText1)).setText("Office");
        ((TextView) controller.get().findViewById(R.id.editText2)).setText("call Bob");

        // Recreation destroys and rebuilds the activity; the unsaved field edits must survive it,
        // and Save must still update the original row, leaving one row and not two.
        controller.recreate();
        EditActivity edit = controller.get();
        assertEquals("Office", text(edit, R.id.editText1));
        assertEquals("call Bob", text(edit, R.id.editText2));
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals(List.of("Office|call Bob"), MainActivityTest.rows(db));
    }

    @Test
    public void warnsWhenNoRecognizerOrVoiceSearchIsInstalled() {
        // With no recognition service or voice search present under Robolectric, merely building
        // the editor must show both warning toasts.
        editor(0);
        assertTrue(ShadowToast.showedToast("An error has occurred with the Speech Recognizer."));
        assertTrue(ShadowToast.showedToast("Google Voice Search is not installed."));
    }
}
