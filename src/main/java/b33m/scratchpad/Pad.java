/*
 * Editor screen for one note, chosen by the int extra the list screen passes. It loads the note's
 * name and contents on create and writes the contents with a fresh modification time in onPause,
 * but only when the text differs from the last loaded or saved text. Menu handlers rename the
 * note, email it and step the font size within bounds, and each handler commits at once.
 */
package b33m.scratchpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Date;

public class Pad extends Activity {

  private SharedPreferences myPrefs;
  private SharedPreferences.Editor myEditor;
  private EditText ET1;
  private int FileID;
  private String title;
  private String old_txt;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pad);

    myPrefs = this.getSharedPreferences(my_types.SAVEFILENAME, MODE_PRIVATE);
    myEditor = myPrefs.edit();
    ET1 = findViewById(R.id.PD_LV1);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    // Without the extra, FileID is -1, so every key is built with "-1" and the lookups fall back
    // to "".
    FileID = getIntent().getIntExtra(my_types.OPENFILEPARAMETER, -1);
    title =  myPrefs.getString(my_types.FILEID+String.valueOf(FileID)+my_types.FILENAME, "");
    setTitle(title);
    // old_txt is the baseline onPause compares against to detect edits.
    old_txt = myPrefs.getString(my_types.FILEID+String.valueOf(FileID)+my_types.FILECONTENTS, "");
    ET1.setText(old_txt);
    Log.i("BEEM","size " + ET1.getTextSize());
    // A single font size applies to every note; it defaults to 16.
    int fontSize =  myPrefs.getInt(my_types.FONTSIZE, 16);
    ET1.setTextSize(fontSize);
}
@Override
protected void onResume() {
    super.onResume();

}
@Override
protected void onPause() {
    super.onPause();
    DateFormat dateFormatter =  DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    String s = dateFormatter.format(new Date());
    String txt = ET1.getText().toString();
    // Leaving without edits keeps the old modification time. Updating old_txt means a second pause
    // with no further typing writes nothing.
    if(!old_txt.equals(txt)){
      myEditor.putString(my_types.FILEID+String.valueOf(FileID) + my_types.FILECONTENTS, txt);
      myEditor.putString(my_types.FILEID+String.valueOf(FileID) + my_types.FILEMODIFIED, s);
      myEditor.commit();
      old_txt = txt;
        }

    }

@Override
public boolean onCreateOptionsMenu(Menu menu) {
  getMenuInflater().inflate(R.menu.menu_pad, menu);
  return true;
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {

  // The home arrow finishes this screen; the list re-reads its notes on resume.
  if(item.getItemId()==android.R.id.home) finish();
  return super.onOptionsItemSelected(item);
}
private void renameNote() {

  LayoutInflater inflater = LayoutInflater.from(this);


  final View ev1 = inflater.inflate(R.layout.dialog_newfilename,null);
  // This local ET1 shadows the field: inside this method it is the dialog's name box, not the note
  // body.
  final EditText ET1 = ev1.findViewById(R.id.FN_ET1);

  AlertDialog.Builder myDialog = new AlertDialog.Builder(this);

  myDialog.setView(ev1);
  myDialog.setTitle("Enter a new name of your note");
  // The box is prefilled with the note's current stored name.
  ET1.setText( myPrefs.getString(my_types.FILEID+String.valueOf(FileID)+my_types.FILENAME, ""));

  final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

  ET1.setOnEditorActionListener( new TextView.OnEditorActionListener() {
  @Override
  public boolean onEditorAction(TextView v, int action, KeyEvent event) {
    boolean handle = false;
    if(action== EditorInfo.IME_ACTION_DONE) {
      imm.hideSoftInputFromWindow(ET1.getWindowToken(), 0);
      handle=true;
    }
    return handle; }
  });

  myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
    {@Override
  public void onClick(DialogInterface dialogInterface, int which) {
    imm.hideSoftInputFromWindow(ET1.getWindowToken(), 0); }
  });

  myDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {@Override
  public void onCancel(DialogInterface dialogInterface) {
    imm.hideSoftInputFromWindow(ET1.getWindowToken(), 0); }
  });

  myDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
   {@Override
   public void onClick(DialogInterface dialogInterface, int which) {
     imm.hideSoftInputFromWindow(ET1.getWindowToken(), 0);
     String s = ET1.getText().toString().trim();
     // A blank name becomes "untitled", matching how new notes are named.
     if(s.length()>0) {
       myEditor.putString(my_types.FILEID+String.valueOf(FileID) + my_types.FILENAME, s);
       setTitle(s);
     }
     else {
              setTitle("untitled");
              myEditor.putString(my_types.FILEID+String.valueOf(FileID) + my_types.FILENAME, "untitled"); }
     myEditor.commit();
   }
  });
  myDialog.show();
}


private void emailNote() {
  String buff = ET1.getText().toString();

  // SENDTO with mailto: data limits the chooser to email apps; if none exist, the exception
  // becomes a toast.
  final Intent intent = new Intent(Intent.ACTION_SENDTO);
  intent.setType("text/plain");
  // The subject is the note's current name, which a rename may have changed.
  intent.putExtra(Intent.EXTRA_SUBJECT, myPrefs.getString(my_types.FILEID+String.valueOf(FileID)+my_types.FILENAME, ""));
  intent.putExtra(Intent.EXTRA_TEXT, buff);
  intent.setData(Uri.parse("mailto:"));
  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  try {
       startActivity(intent);
      }
   catch (ActivityNotFoundException e) {
         Toast.makeText(this, "No e-mail clients found.", Toast.LENGTH_SHORT).show();
        }
}

  public void onEmail(MenuItem menu) { emailNote(); }
  public void onRename(MenuItem menu) { renameNote(); }
  public void onIncFontSize(MenuItem menu) {
  int fontSize =  myPrefs.getInt(my_types.FONTSIZE, 16);
  // Steps by 2 with a cap of 36. From 34 it goes to 36; at 36 it stays, yet the size is still
  // reapplied and saved.
  if(fontSize<36) fontSize = fontSize+2;
      ET1.setTextSize(fontSize);
      myEditor.putInt(my_types.FONTSIZE, fontSize);
      myEditor.commit();
}
  public void onDecFontSize(MenuItem menu)  {
    int fontSize =  myPrefs.getInt(my_types.FONTSIZE, 16);
    // Steps down by 2 with a floor of 10. From 12 it goes to 10; at 10 it stays.
    if(fontSize>10) fontSize = fontSize-2;
    ET1.setTextSize(fontSize);
    myEditor.putInt(my_types.FONTSIZE, fontSize);
    myEditor.commit();
  }
}
