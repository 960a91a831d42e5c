package com.fennonex.voicetotextnoteslong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Opened fresh in each test; seeding through it happens before start() so the activity loads
     * those rows.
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

    /** Every stored note as "title|body", in table order. */
    static List<String> rows(TodoDbAdapter db) {
        List<String> rows = new ArrayList<>();
        Cursor cursor = db.fetchAllTodos();
        // The cursor starts before the first row, so moveToNext visits every row, and it is closed
        // once the loop ends.
        while (cursor.moveToNext()) {
            // The summary column is left out, e.g. createTodo("Shopping", "", "milk") reads back
            // as "Shopping|milk".
            rows.add(cursor.getString(cursor.getColumnIndex("category")) + "|" + cursor.getString(cursor.getColumnIndex("description")));
        }
        cursor.close();
        return rows;
    }

    /** The titles that the list's rows show. */
    private static List<String> shownTitles(MainActivity main) {
        ListView list = main.getListView();
        List<String> titles = new ArrayList<>();
        // Each row is rendered through the adapter with no recycled view, so the list holds one
        // title per adapter item in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text1);
            titles.add(row.getText().toString());
        }
        return titles;
    }

    /** A long-press menu item on the row at position, as Android hands it to onContextItemSelected. */
    private static MenuItem longPressItem(int id, final int position) {
        // The menu info is overridden so the activity can read the row's position and id from the
        // item, as it would after a real long-press.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The target view is null and the id is set equal to position, so only position
                // and id carry information.
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    private static MainActivity start() {
        // A new activity on each call, so the list reflects the store as it is at that moment.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsEveryNoteTitleAndMakesTheFolder() {
        // An empty store gives an empty list, and starting also creates the VoiceToText_Long
        // folder on external storage.
        assertEquals(0, start().getListView().getAdapter().getCount());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VoiceToText_Long").isDirectory());

        db.createTodo("Shopping", "", "milk");
        db.createTodo("Work", "", "call Ann");
        assertEquals(List.of("Shopping", "Work"), shownTitles(start()));
    }

    @Test
    public void createSavesANewNoteThatTheListShows() {
        MainActivity main = start();
        main.findViewById(R.id.createButton).performClick();
        // Create starts the editor for a result; the next assertion reads its "CurrentID" as an
        // int extra of 0.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("CurrentID", -1));

        EditActivity edit = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        ((TextView) edit.findViewById(R.id.editText1)).setText("Shopping");
        ((TextView) edit.findViewById(R.id.editText2)).setText("milk");
        edit.findViewById(R.id.saveButton).performClick();
        assertTrue(edit.isFinishing());

        // Only after the result is handed back is the new row expected in the list.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(List.of("Shopping|milk"), rows(db));
        assertEquals(List.of("Shopping"), shownTitles(main));
    }

    @Test
    public void tappingARowEditsThatNote() {
        db.createTodo("Shopping", "", "milk");
        long id = db.createTodo("Work", "", "call Ann");
        MainActivity main = start();
        ListView list = main.getListView();
        // The id argument here is the position, not the stored id, yet the editor must receive the
        // stored id of the second row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(id, started.getLongExtra("CurrentID", 0));

        EditActivity edit = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        TextView title = edit.findViewById(R.id.editText1);
        assertEquals("Work", title.getText().toString());
        assertEquals("call Ann", ((TextView) edit.findViewById(R.id.editText2)).getText().toString());
        title.setText("Office");
        edit.findViewById(R.id.saveButton).performClick();

        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        // Saving updates the row in place: same table position, new title, unchanged body.
        assertEquals(List.of("Shopping|milk", "Office|call Ann"), rows(db));
        assertEquals(List.of("Shopping", "Office"), shownTitles(main));
    }

    @Test
    public void recreatedListKeepsItsSelectionId() {
        db.createTodo("Shopping", "", "milk");
        long id = db.createTodo("Work", "", "call Ann");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = controller.get().getListView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        // After recreation the saved state must still hold the tapped note's stored id under
        // "CurrentID", read as an int.
        controller.recreate();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertEquals(id, state.getInt("CurrentID"));
    }

    @Test
    public void deleteAsksFirstAndOnlyYesDeletes() {
        db.createTodo("Shopping", "", "milk");
        db.createTodo("Work", "", "call Ann");
        MainActivity main = start();

        // Delete is handled (true) but only opens a confirmation dialog; nothing is removed yet.
        assertTrue(main.onContextItemSelected(longPressItem(R.id.delete, 1)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this note?", shadowOf(dialog).getMessage().toString());
        // Idling the main looper runs the work the dialog click queued; after No both rows remain.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(db).size());

        main.onContextItemSelected(longPressItem(R.id.delete, 1));
        // Yes removes the note at position 1 and the list refreshes to the remaining title.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Shopping|milk"), rows(db));
        assertEquals(List.of("Shopping"), shownTitles(main));
    }

    @Test
    public void emailAttachesTheBodyAsNoteTxt() throws Exception {
        db.createTodo("Shopping", "", "milk\neggs");
        MainActivity main = start();
        // Email writes the note's body to note.txt in the app folder, then starts a send intent.
        main.onContextItemSelected(longPressItem(R.id.email, 0));

        File file = new File(Environment.getExternalStorageDirectory(), "VoiceToText_Long/note.txt");
        assertEquals("milk\neggs", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertEquals("Shopping", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream extra holds a single file URI pointing at that note.txt.
        assertEquals(List.of(Uri.fromFile(file)), email.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void reminderOpensAnHourLongCalendarEvent() {
        db.createTodo("Dentist", "", "at noon");
        MainActivity main = start();
        // Reading the clock before and after bracketing the call pins beginTime inside that
        // window.
        long before = System.currentTimeMillis();
        main.onContextItemSelected(longPressItem(R.id.reminder, 0));

        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Dentist", event.getStringExtra("title"));
        // The description extra carries the title as well, not the body.
        assertEquals("Dentist", event.getStringExtra("description"));
        long begin = event.getLongExtra("beginTime", 0);
        assertTrue(begin >= before && begin <= System.currentTimeMillis());
        // The event lasts exactly one hour: 60 * 60 * 1000 = 3,600,000 ms after beginTime.
        assertEquals(begin + 60 * 60 * 1000, event.getLongExtra("endTime", 0));
    }

    @Test
    public void textSendsTheTitleAsSmsBody() {
        db.createTodo("Shopping", "", "milk");
        MainActivity main = start();
        main.onContextItemSelected(longPressItem(R.id.text, 0));

        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // A bare "sms:" URI has no recipient; the title travels in the sms_body extra.
        assertEquals(Uri.parse("sms:"), sms.getData());
        assertEquals("Shopping", sms.getStringExtra("sms_body"));
    }

    @Test
    public void closeMenuDoesNothingElse() {
        db.createTodo("Shopping", "", "milk");
        MainActivity main = start();
        // Closing the menu returns false and starts no activity, shows no dialog and deletes
        // nothing.
        assertFalse(main.onContextItemSelected(longPressItem(R.id.closemenu, 0)));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, rows(db).size());
    }

    @Test
    public void helpSaysHowToReachTheNoteOptions() {
        MainActivity main = start();
        // clickMenuItem returns true when the activity handled the Help item, which must leave a
        // dialog showing.
        assertTrue(shadowOf(main).clickMenuItem(R.id.help));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Long-press on a note to bring up the list of options.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void exitFinishes() {
        MainActivity main = start();
        // The Exit button finishes the activity.
        main.findViewById(R.id.exitButton).performClick();
        assertTrue(main.isFinishing());
    }
}
