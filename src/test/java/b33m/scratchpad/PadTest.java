/*
 * Drives the note editor under Robolectric after opening it from the list, reusing
 * MainActivityTest's helpers. It checks renaming, e-mail sending, font size steps and saving, all
 * against the stored preferences. Each test opens note 1 of two stored notes.
 */
package b33m.scratchpad;

import static b33m.scratchpad.MainActivityTest.fontSize;
import static b33m.scratchpad.MainActivityTest.keyboardShown;
import static b33m.scratchpad.MainActivityTest.note;
import static b33m.scratchpad.MainActivityTest.prefs;
import static b33m.scratchpad.MainActivityTest.press;
import static b33m.scratchpad.MainActivityTest.storeNotes;
import static b33m.scratchpad.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PadTest {

  /** Starts the app and taps the second of two stored notes, as the user opens a note. */
  private static ActivityController<Pad> openSecondNote() {
    storeNotes("", "");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ListView list = main.findViewById(R.id.LV1);
    list.performItemClick(list.getChildAt(1), 1, 1);
    return Robolectric.buildActivity(Pad.class, shadowOf(main).getNextStartedActivity()).setup();
  }

  /**
   * Opens the rename dialog from the menu, checks that its box starts with the current title, then
   * enters the name and presses the given button.
   */
  private static void rename(Pad pad, String name, int button) {
    tap(pad, R.id.MP_RN1);
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    EditText box = dialog.findViewById(R.id.FN_ET1);
    assertEquals(pad.getTitle(), box.getText().toString());
    box.setText(name);
    press(dialog, button);
  }

  @Test
  public void renameStoresTheNameAndTitleBlankIsUntitledCancelKeepsIt() {
    Pad pad = openSecondNote().get();
    // Leading and trailing spaces are trimmed from both the stored name and the title.
    rename(pad, " Plans ", AlertDialog.BUTTON_POSITIVE);
    assertEquals("Plans", note(1, my_types.FILENAME));
    assertEquals("Plans", pad.getTitle());

    // The negative button discards the typed name.
    rename(pad, "Other", AlertDialog.BUTTON_NEGATIVE);
    assertEquals("Plans", note(1, my_types.FILENAME));
    assertEquals("Plans", pad.getTitle());

    tap(pad, R.id.MP_RN1);
    // Cancelling the dialog must also hide the soft keyboard.
    ShadowAlertDialog.getLatestDialog().cancel();
    ShadowLooper.idleMainLooper();
    assertFalse(keyboardShown());

    // A blank name becomes untitled, and only note 1 is renamed.
    rename(pad, " ", AlertDialog.BUTTON_POSITIVE);
    assertEquals("untitled", note(1, my_types.FILENAME));
    assertEquals("untitled", pad.getTitle());
    assertEquals("N0", note(0, my_types.FILENAME));
  }

  @Test
  public void emailSendsCurrentNameAndTextOrToastsWithoutAnEmailApp() {
    Pad pad = openSecondNote().get();
    // The subject uses the renamed title, so it follows the current name rather than the one the
    // note was opened with.
    rename(pad, "Plans", AlertDialog.BUTTON_POSITIVE);
    tap(pad, R.id.MP_EM1);
    Intent mail = shadowOf(pad).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto:", mail.getDataString());
    assertEquals("Plans", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("C1", mail.getStringExtra(Intent.EXTRA_TEXT));

    // With activity checking on, Robolectric refuses to start an intent that nothing resolves, and
    // the editor shows a toast instead.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    tap(pad, R.id.MP_EM1);
    assertNull(shadowOf(pad).getNextStartedActivity());
    assertEquals("No e-mail clients found.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void fontSizeStepsByTwoWithinTenToThirtySixAndIsStored() {
    Pad pad = openSecondNote().get();
    // No size is stored, so one step up landing on 18 shows that the starting size is 16.
    tap(pad, R.id.MP_FI1);
    assertEquals(18f, fontSize(pad), 0.01);
    assertEquals(18, prefs().getInt(my_types.FONTSIZE, 0));
    tap(pad, R.id.MP_FD1);
    tap(pad, R.id.MP_FD1);
    assertEquals(14, prefs().getInt(my_types.FONTSIZE, 0));
    // A new editor built on the same intent reads the stored 14.
    assertEquals(14f, fontSize(Robolectric.buildActivity(Pad.class, pad.getIntent()).setup().get()), 0.01);

    // The size is written without the editor knowing, and the next step starts from the stored
    // value. So 36 is the top, and one more step keeps it at 36.
    prefs().edit().putInt(my_types.FONTSIZE, 36).commit();
    tap(pad, R.id.MP_FI1);
    assertEquals(36f, fontSize(pad), 0.01);
    // Likewise, 10 is the floor: a step down stays at 10 and is stored as 10.
    prefs().edit().putInt(my_types.FONTSIZE, 10).commit();
    tap(pad, R.id.MP_FD1);
    assertEquals(10f, fontSize(pad), 0.01);
    assertEquals(10, prefs().getInt(my_types.FONTSIZE, 0));
  }

  @Test
  public void leavingWithUnchangedTextKeepsTheModifiedDate() {
    // Pausing without an edit saves nothing and leaves the modified date empty.
    openSecondNote().pause();
    assertEquals("", note(1, my_types.FILEMODIFIED));
    assertEquals("C1", note(1, my_types.FILECONTENTS));
  }

  @Test
  public void upReturnsToTheList() {
    Pad pad = openSecondNote().get();
    // The home (up) item finishes the editor.
    shadowOf(pad).clickMenuItem(android.R.id.home);
    assertTrue(pad.isFinishing());
  }
}
