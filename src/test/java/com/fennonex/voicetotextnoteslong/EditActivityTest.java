package com.fennonex.voicetotextnoteslong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("CurrentID", id);
        return Robolectric.buildActivity(EditActivity.class, intent).setup();
    }

    private static String text(EditActivity edit, int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    @Test
    public void cancelClosesWithoutSaving() {
        EditActivity edit = editor(0).get();
        ((TextView) edit.findViewById(R.id.editText1)).setText("Shopping");
        edit.findViewById(R.id.cancelButton).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(List.of(), MainActivityTest.rows(db));
    }

    @Test
    public void recreatedEditorKeepsTheNoteAndItsFields() {
        long id = db.createTodo("Work", "", "call Ann");
        ActivityController<EditActivity> controller = editor(id);
        ((TextView) controller.get().findViewById(R.id.editText1)).setText("Office");
        ((TextView) controller.get().findViewById(R.id.editText2)).setText("call Bob");

        controller.recreate();
        EditActivity edit = controller.get();
        assertEquals("Office", text(edit, R.id.editText1));
        assertEquals("call Bob", text(edit, R.id.editText2));
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals(List.of("Office|call Bob"), MainActivityTest.rows(db));
    }

    @Test
    public void warnsWhenNoRecognizerOrVoiceSearchIsInstalled() {
        EditActivity edit = editor(0).get();
        assertTrue(ShadowToast.showedToast("An error has occurred with the Speech Recognizer."));
        assertTrue(ShadowToast.showedToast("Google Voice Search is not installed."));

        ((TextView) edit.findViewById(R.id.editText1)).setText("Shopping");
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals(List.of("Shopping|"), MainActivityTest.rows(db));
    }
}
