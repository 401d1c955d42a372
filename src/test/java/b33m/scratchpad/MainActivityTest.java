/*
 * Drives the note list screen under Robolectric. Notes are written straight into the shared
 * preferences file under keys built from FILEID, the note index and a field suffix, and then the
 * activity is built. The tests act through views, dialogs, menus and synthetic touches, then read
 * the preferences and the list adapter back. The helpers are static so PadTest can reuse them.
 * Robolectric gives each test a fresh application, so preferences start empty unless storeNotes
 * fills them.
 */
package b33m.scratchpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Opens the same preferences file the app keeps its notes in; every helper and assertion reads
   * and writes through it.
   */
  static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences(my_types.SAVEFILENAME, Context.MODE_PRIVATE);
  }

  /**
   * Reads one field of note n: note(1, FILENAME) reads key FILEID + 1 + FILENAME, and gives null
   * when that key is absent.
   */
  static String note(int n, String suffix) {
    return prefs().getString(my_types.FILEID + n + suffix, null);
  }

  /** Stores notes "N0".. with contents "C0".., created "D0".. and the given modified dates. */
  static void storeNotes(String... modified) {
    // FILELAST holds the index of the last note, not the count: three dates give 2, and no dates
    // give -1.
    SharedPreferences.Editor e = prefs().edit().putInt(my_types.FILELAST, modified.length - 1);
    for (int n = 0; n < modified.length; ++n) {
      e.putString(my_types.FILEID + n + my_types.FILENAME, "N" + n);
      e.putString(my_types.FILEID + n + my_types.FILECONTENTS, "C" + n);
      e.putString(my_types.FILEID + n + my_types.FILECREATED, "D" + n);
      e.putString(my_types.FILEID + n + my_types.FILEMODIFIED, modified[n]);
    }
    // commit writes synchronously, so an activity built right after sees the notes.
    e.commit();
  }

  /**
   * Builds a new menu on each call, so item titles are whatever onCreateOptionsMenu sets from the
   * current preferences.
   */
  static Menu optionsMenu(Activity activity) {
    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    return menu;
  }

  /** Taps an item of the activity's options menu, so its android:onClick runs, and returns the item. */
  static MenuItem tap(Activity activity, int id) {
    RoboMenuItem item = (RoboMenuItem) optionsMenu(activity).findItem(id);
    item.click();
    return item;
  }

  /**
   * Clicks a dialog button, then runs queued main-thread work so the dismissal and its listeners
   * finish before the test asserts.
   */
  static void press(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    ShadowLooper.idleMainLooper();
  }

  /**
   * Inflates a new row for the position instead of reading the on-screen child, so it reflects the
   * adapter's current data. It returns null when the text view is not visible, which tells a
   * turned-off date line apart from an empty one.
   */
  static String rowText(ListView list, int position, int id) {
    TextView tv = list.getAdapter().getView(position, null, list).findViewById(id);
    return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
  }

  /** The note text's size in scaled pixels, the unit FONTSIZE is stored in. */
  static float fontSize(Pad pad) {
    EditText text = pad.findViewById(R.id.PD_LV1);
    // getTextSize is in pixels; dividing by scaledDensity gives sp, so 30 px at a scaled density
    // of 1.5 reads as 20.
    return text.getTextSize() / text.getResources().getDisplayMetrics().scaledDensity;
  }

  static boolean keyboardShown() {
    // Reads the soft keyboard state that Robolectric's input method shadow records.
    return shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class)).isSoftInputVisible();
  }

  private static ListView list(Activity activity) {
    return activity.findViewById(R.id.LV1);
  }

  @Test
  public void startShowsEachNoteWithItsDates() {
    // Note 0 has a modified date and note 1 has none: the created line gains a trailing comma only
    // when a modified line follows it.
    storeNotes("M0", "");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ListView list = list(main);
    assertEquals(2, list.getAdapter().getCount());
    assertEquals("N0", rowText(list, 0, R.id.FN_TV1));
    assertEquals("Created D0, ", rowText(list, 0, R.id.FN_TV2));
    assertEquals("modified M0", rowText(list, 0, R.id.FN_TV3));
    assertEquals("Created D1", rowText(list, 1, R.id.FN_TV2));
    assertEquals("", rowText(list, 1, R.id.FN_TV3));
    assertEquals(View.VISIBLE, main.findViewById(R.id.NF_BT1).getVisibility());
  }

  private static AlertDialog newNoteDialog(MainActivity main, String name) {
    // The new-note button is hidden while its dialog is open, and it must come back however the
    // dialog ends.
    main.findViewById(R.id.NF_BT1).performClick();
    assertEquals(View.GONE, main.findViewById(R.id.NF_BT1).getVisibility());
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Enter a name of your new note", shadowOf(dialog).getTitle());
    ((EditText) dialog.findViewById(R.id.FN_ET1)).setText(name);
    return dialog;
  }

  @Test
  public void newNoteIsStoredAndOpened() {
    storeNotes("");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // One note exists at index 0, so the new note takes index 1, and the padded name is stored
    // trimmed.
    press(newNoteDialog(main, " Shopping "), AlertDialog.BUTTON_POSITIVE);

    assertEquals(1, prefs().getInt(my_types.FILELAST, -9));
    assertEquals("Shopping", note(1, my_types.FILENAME));
    assertEquals("", note(1, my_types.FILECONTENTS));
    assertEquals("", note(1, my_types.FILEMODIFIED));
    assertTrue(note(1, my_types.FILECREATED).length() > 0);
    Intent opened = shadowOf(main).getNextStartedActivity();
    assertEquals(Pad.class.getName(), opened.getComponent().getClassName());
    // The editor is started with the new note's index as its extra.
    assertEquals(1, opened.getIntExtra(my_types.OPENFILEPARAMETER, -1));
    assertEquals(View.VISIBLE, main.findViewById(R.id.NF_BT1).getVisibility());
  }

  @Test
  public void newNoteBlankNameIsUntitledAndCancelStoresNothing() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // There is no storeNotes call here, so FILELAST starts absent and the default of -1 checks
    // that nothing was written.
    press(newNoteDialog(main, "ignored"), AlertDialog.BUTTON_NEGATIVE);
    assertEquals(-1, prefs().getInt(my_types.FILELAST, -1));
    assertNull(shadowOf(main).getNextStartedActivity());
    assertEquals(View.VISIBLE, main.findViewById(R.id.NF_BT1).getVisibility());

    // cancel() is the back-key path, separate from the negative button.
    newNoteDialog(main, "ignored").cancel();
    ShadowLooper.idleMainLooper();
    assertEquals(View.VISIBLE, main.findViewById(R.id.NF_BT1).getVisibility());
    assertFalse(keyboardShown());
    assertEquals(-1, prefs().getInt(my_types.FILELAST, -1));

    // A name of only spaces becomes untitled, and it is stored at index 0 because no notes exist
    // yet.
    press(newNoteDialog(main, "   "), AlertDialog.BUTTON_POSITIVE);
    assertEquals("untitled", note(0, my_types.FILENAME));
  }

  @Test
  public void tapOnRowOpensThatNoteAndItsEditShowsOnTheList() {
    storeNotes("", "");
    prefs().edit().putInt(my_types.FONTSIZE, 20).commit();
    ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
    ListView list = list(mainController.get());
    list.performItemClick(list.getChildAt(1), 1, 1);

    ActivityController<Pad> pad =
        Robolectric.buildActivity(Pad.class, shadowOf(mainController.get()).getNextStartedActivity()).setup();
    EditText text = pad.get().findViewById(R.id.PD_LV1);
    assertEquals("N1", pad.get().getTitle());
    assertEquals("C1", text.getText().toString());
    assertEquals(20f, fontSize(pad.get()), 0.01);

    // The list is paused while the editor is in front, so its later resume must refresh the row
    // from preferences.
    mainController.pause();
    text.setText("C1 edited");
    // Pausing the editor is what saves the text and sets a modified date.
    pad.pause();
    assertEquals("C1 edited", note(1, my_types.FILECONTENTS));
    mainController.resume();
    assertTrue(note(1, my_types.FILEMODIFIED).length() > 0);
    assertEquals("modified " + note(1, my_types.FILEMODIFIED), rowText(list, 1, R.id.FN_TV3));

    // Restoring the old text is still a change from what is stored, so it is saved again.
    pad.resume();
    text.setText("C1");
    pad.pause();
    assertEquals("C1", note(1, my_types.FILECONTENTS));
  }

  @Test
  public void menuTogglesDateLinesAndTheChoiceHoldsAfterRestart() {
    storeNotes("M0", "");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ListView list = list(main);

    // Each tap flips a setting, and the returned item's title then offers the opposite action.
    // With created hidden, the modified line stands alone and is capitalised, while note 1, which
    // has no date, stays empty.
    assertEquals("Show 'created' information", tap(main, R.id.MC_CR1).getTitle());
    assertEquals(false, prefs().getBoolean(my_types.SHOWCREATED, true));
    assertEquals("", rowText(list, 0, R.id.FN_TV2));
    assertEquals("Modified M0", rowText(list, 0, R.id.FN_TV3));
    assertEquals("", rowText(list, 1, R.id.FN_TV3));

    tap(main, R.id.MC_MF1);
    // With both dates off, both text views are hidden, so rowText gives null.
    assertNull(rowText(list, 0, R.id.FN_TV2));
    assertNull(rowText(list, 0, R.id.FN_TV3));

    // A second activity reads the same preferences, which shows that the choices persist; only the
    // created line is turned back on here.
    MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNull(rowText(list(again), 0, R.id.FN_TV2));
    assertEquals("Show 'modified' information", optionsMenu(again).findItem(R.id.MC_MF1).getTitle());
    assertEquals("Hide 'created' information", tap(again, R.id.MC_CR1).getTitle());
    assertEquals("Created D0", rowText(list(again), 0, R.id.FN_TV2));
  }

  /** Sends one finger's path across the list: each point is x, y. */
  private static void drag(ListView list, float... xy) {
    // All events share one down time and are spaced 20 ms apart, because i steps by two.
    long down = SystemClock.uptimeMillis();
    for (int i = 0; i < xy.length; i += 2) {
      // The first point is DOWN and the last is UP. For five points, i = 0 is DOWN, i = 2, 4 and 6
      // are MOVE, and i = 8 is UP. A single point sends only DOWN.
      int action = i == 0 ? MotionEvent.ACTION_DOWN
          : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, xy[i], xy[i + 1], 0);
      // Dispatching through the list reaches any touch listener set on it before the list's own
      // handling, as a real finger would.
      list.dispatchTouchEvent(event);
      event.recycle();
    }
    // Runs work posted during the gesture, such as a toast or a deletion, before the test asserts.
    ShadowLooper.idleMainLooper();
  }

  private static float rowY(ListView list, int position) {
    // The child index equals the adapter position only while the list is unscrolled, as it is
    // right after setup.
    View row = list.getChildAt(position);
    return (row.getTop() + row.getBottom()) / 2f;
  }

  @Test
  public void swipeDeletesTheRowAndShiftsTheNotesAbove() {
    storeNotes("M0", "M1", "M2");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ListView list = list(main);
    float y = rowY(list, 1);
    // The finger goes down at x 20 and up at x 300, so the row travels 280 pixels along one
    // horizontal line.
    drag(list, 20, y, 60, y, 200, y, 300, y, 300, y);

    // Deleting row 1 of three shifts note 2 down into slot 1 with all four fields and lowers
    // FILELAST to 1, while note 0 stays as it was.
    assertEquals(2, list.getAdapter().getCount());
    assertEquals("N2", list.getAdapter().getItem(1));
    assertEquals(1, prefs().getInt(my_types.FILELAST, -9));
    assertEquals("N2", note(1, my_types.FILENAME));
    assertEquals("C2", note(1, my_types.FILECONTENTS));
    assertEquals("D2", note(1, my_types.FILECREATED));
    assertEquals("M2", note(1, my_types.FILEMODIFIED));
    assertEquals("N0", note(0, my_types.FILENAME));
    assertTrue(ShadowToast.getTextOfLatestToast().contains("N1"));
    // The swipe must not also count as a tap that opens the note.
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void shortDragOrScrollingListDeletesNothing() {
    // Stores thirty notes with null modified dates, which the preferences editor treats as
    // removing that key; the resulting long list is what lets the vertical drag below scroll it.
    storeNotes(new String[30]);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ListView list = list(main);
    float y = rowY(list, 1);
    // The net sideways travel is 80 pixels, and it must end without deleting anything.
    drag(list, 20, y, 60, y, 100, y, 100, y);
    // The list scrolls first, then the finger moves sideways in the same touch.
    drag(list, 20, y + 60, 20, y + 30, 20, y, 300, y, 300, y);

    assertEquals(30, list.getAdapter().getCount());
    assertEquals(29, prefs().getInt(my_types.FILELAST, -9));
    assertEquals(0, ShadowToast.shownToastCount());
  }
}
