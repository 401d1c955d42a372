/*
 * Lists notes kept in one SharedPreferences file, where each note is addressed only by a
 * contiguous index from 0 to the stored last index. readNotes rebuilds the adapter from those keys
 * on every resume. The button opens a naming dialog that appends a note and opens it in Pad. A
 * swipe removes the adapter row and compacts the stored indices, and a tap opens Pad with the row
 * position. Adapter position and stored index must stay equal for open and delete to reach the
 * right note.
 */
package b33m.scratchpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.Date;

public class MainActivity extends Activity {

 private SwipeDelete touchListener;

 private Button BT1;
 private MenuItem M_C,M_M;

 private SharedPreferences myPrefs;
 private SharedPreferences.Editor myEditor;
 private ListView myListView;
 private AdapterFile myFileAdapter;




 @Override
  protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_main);

  AdView mAdView = findViewById(R.id.adView);
  AdRequest adRequest = new AdRequest.Builder().build();
  mAdView.loadAd(adRequest);

  // All notes and display settings live in this file; the single editor is reused by every write
  // and committed after each batch.
  myPrefs = this.getSharedPreferences(my_types.SAVEFILENAME, MODE_PRIVATE);
  myEditor = myPrefs.edit();
  myListView = findViewById(R.id.LV1);
  BT1 = findViewById(R.id.NF_BT1);
  M_C = (MenuItem)findViewById(R.id.MC_CR1);
  M_M = (MenuItem)findViewById(R.id.MC_MF1);
  myFileAdapter = new AdapterFile(this);
  myFileAdapter.clear();
  myListView.setAdapter(myFileAdapter);
  // The flags default to true, so a fresh install shows both dates.
  myFileAdapter.setShowCreated(myPrefs.getBoolean(my_types.SHOWCREATED, true));
  myFileAdapter.setShowModified(myPrefs.getBoolean(my_types.SHOWMODIFIED, true));

  setListeners();
}
@Override
protected void onResume() {
   super.onResume();
   // Re-reading on resume picks up what Pad saved while open: new contents, a modification time or
   // a rename.
   readNotes();
   setShowCreated(true);
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {

  Log.i("BEEM","oncreated options menu");
  getMenuInflater().inflate(R.menu.menu_main, menu);
  MenuItem MC = menu.findItem(R.id.MC_CR1);
  MenuItem MM = menu.findItem(R.id.MC_MF1);
  // The title offers the opposite of the stored state: "Hide" while the dates are shown.
  if(myPrefs.getBoolean(my_types.SHOWCREATED, true)) {
    MC.setTitle("Hide 'created' information");
  } else MC.setTitle("Show 'created' information");

  if(myPrefs.getBoolean(my_types.SHOWMODIFIED, true)) {
    MM.setTitle("Hide 'modified' information");
  } else MM.setTitle("Show 'modified' information");


  return true;
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {

  Log.i("BEEM","onOptionsItemSelected");

  return super.onOptionsItemSelected(item);
}

private void setShowCreated(boolean visible) {

}


private void setListeners() {

    touchListener = new SwipeDelete( myListView, new SwipeDelete.DismissCallbacks() {
    public String getDeleteText(int position) {
       return myFileAdapter.getItem(position);
        }
    public boolean canDismiss(int position) { return true; }
    // Positions arrive highest first, so each removal leaves lower pending positions valid. For
    // example, with notes 0 to 3, dismissing [2] drops adapter row 2, copies stored note 3 into
    // slot 2 and lowers the last index from 3 to 2.
    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
      for (int position : reverseSortedPositions) {
        myFileAdapter.removeItem(position);
        deleteFile(position);
        }
      myFileAdapter.notifyDataSetChanged();
    }
  });

  // Touch and scroll events both go to the same SwipeDelete instance.
  myListView.setOnTouchListener(touchListener);
  myListView.setOnScrollListener(touchListener.makeScrollListener());
  myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
       // Position can be passed as the file index only because readNotes adds notes in index
       // order.
       openFile(position);
    }
  });


}


private void newFile() {

  LayoutInflater inflater = LayoutInflater.from(this);


  final View ev1 = inflater.inflate(R.layout.dialog_newfilename,null);
  final EditText ET1 = ev1.findViewById(R.id.FN_ET1);

  AlertDialog.Builder myDialog = new AlertDialog.Builder(this);

  myDialog.setView(ev1);
  myDialog.setTitle("Enter a name of your new note");

  final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced up before the dialog shows. Each exit (Done, Cancel, back-cancel,
        // Ok) hides it again and brings back BT1, which onBT1 hid.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

  ET1.setOnEditorActionListener( new TextView.OnEditorActionListener() {
@Override
public boolean onEditorAction(TextView v, int action, KeyEvent event) {
  boolean handle = false;
  if(action== EditorInfo.IME_ACTION_DONE) {
    imm.hideSoftInputFromWindow(ET1.getWindowToken(), 0);
    BT1.setVisibility(View.VISIBLE);
    handle=true;
  }
  return handle; }
  });

  myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
    {@Override
  public void onClick(DialogInterface dialogInterface, int which) {
    imm.hideSoftInputFromWindow(ET1.getWindowToken(), 0);
    BT1.setVisibility(View.VISIBLE);
    }
  });

  myDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {@Override
  public void onCancel(DialogInterface dialogInterface) {
    imm.hideSoftInputFromWindow(ET1.getWindowToken(), 0);
    BT1.setVisibility(View.VISIBLE);
    }
  });

  myDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
    {@Override
  public void onClick(DialogInterface dialogInterface, int which) {
    imm.hideSoftInputFromWindow(ET1.getWindowToken(), 0);
    BT1.setVisibility(View.VISIBLE);
    // A blank or all-whitespace name becomes "untitled".
    String s = ET1.getText().toString().trim();
    if(s.length()>0) generateNewFile(s);
    else generateNewFile("untitled");
  }
  });
  myDialog.show();
}
private void renameNote() {}

private void generateNewFile(String FileName)
  {
   DateFormat dateFormatter =  DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
   String sdate = dateFormatter.format(new Date());
   // The new index is one past the stored last index. With no notes the default -1 gives 0; with
   // last index 4 the new note gets 5.
   int newFileIdx = myPrefs.getInt(my_types.FILELAST, -1) + 1;
   myEditor.putInt(my_types.FILELAST, newFileIdx);
             myEditor.putString(my_types.FILEID + String.valueOf(newFileIdx) + my_types.FILENAME, FileName);
             myEditor.putString(my_types.FILEID + String.valueOf(newFileIdx) + my_types.FILECREATED, sdate);
             // An empty modification time makes the list show only "Created ..." until the first
             // edit is saved.
             myEditor.putString(my_types.FILEID + String.valueOf(newFileIdx) + my_types.FILEMODIFIED, "");
             myEditor.putString(my_types.FILEID + String.valueOf(newFileIdx) + my_types.FILECONTENTS, "");
             // commit writes synchronously, so Pad can read the new keys in its onCreate.
             myEditor.commit();
             openFile(newFileIdx);
  }
  private void openFile(int FileID)  {
    Intent intent = new Intent(this, Pad.class);
    intent.putExtra(my_types.OPENFILEPARAMETER, FileID);
    startActivity(intent);
  }

  private void readNotes()
  {
    myFileAdapter.clear();
    int LastFileIdx = myPrefs.getInt(my_types.FILELAST, -1);
    // The bound is inclusive; a stored last index of -1 (no notes) runs no iterations and leaves
    // the list empty.
    for (int n = 0; n <= LastFileIdx; ++n) {
      myFileAdapter.addFileLast(
        myPrefs.getString(my_types.FILEID + String.valueOf(n) + my_types.FILENAME, "Name not found"),
          myPrefs.getString(my_types.FILEID+String.valueOf(n) + my_types.FILECREATED, ""),
          myPrefs.getString(my_types.FILEID+String.valueOf(n) + my_types.FILEMODIFIED, ""));
    }
  }


private void deleteFile(int position) {
  int lastidx = myPrefs.getInt(my_types.FILELAST, -1);
  // Each later note's four fields move down one slot, overwriting the deleted one. For example,
  // with lastidx 3 and position 1, note 2 moves to 1 and note 3 moves to 2. The keys left at the
  // old last slot fall outside the range once the index is lowered.
  for(int n = position; n<lastidx; ++n) {
    String s = myPrefs.getString(my_types.FILEID+String.valueOf(n+1)+my_types.FILENAME, "");
    myEditor.putString(my_types.FILEID+String.valueOf(n)+my_types.FILENAME,s);
    s = myPrefs.getString(my_types.FILEID+String.valueOf(n+1)+my_types.FILECONTENTS, "");
    myEditor.putString(my_types.FILEID+String.valueOf(n)+my_types.FILECONTENTS,s);
    s = myPrefs.getString(my_types.FILEID+String.valueOf(n+1)+my_types.FILECREATED, "");
    myEditor.putString(my_types.FILEID+String.valueOf(n)+my_types.FILECREATED,s);
    s = myPrefs.getString(my_types.FILEID+String.valueOf(n+1)+my_types.FILEMODIFIED, "");
    myEditor.putString(my_types.FILEID+String.valueOf(n)+my_types.FILEMODIFIED,s);
  }
  myEditor.putInt(my_types.FILELAST, lastidx-1);
  myEditor.commit();

}

  /**
   * The button stays hidden while the naming dialog is open.
   */
  public void onBT1(View view) {
  BT1.setVisibility(View.GONE);
  newFile();
}
public void onShowCreated(MenuItem menuItem) {
// Flips the stored flag (default true), retitles the item, applies the new value to the adapter
// and persists it. For example, stored true becomes false, the title becomes "Show ...", and
// creation dates disappear.
boolean SC = myPrefs.getBoolean(my_types.SHOWCREATED, true);

  if(!SC) SC = true;
  else SC = false;
  if(SC)  menuItem.setTitle("Hide 'created' information");
  else menuItem.setTitle("Show 'created' information");

  myFileAdapter.setShowCreated(SC);
  myEditor.putBoolean(my_types.SHOWCREATED, SC);
  myEditor.commit();

}

public void onShowModified(MenuItem menuItem) {
  // Same toggle as onShowCreated, applied to the modification-date flag.
  boolean SM = myPrefs.getBoolean(my_types.SHOWMODIFIED, true);
  if(!SM) SM = true;
  else SM = false;
  if(SM)   menuItem.setTitle("Hide 'modified' information");
  else menuItem.setTitle("Show 'modified' information");

  myFileAdapter.setShowModified(SM);
  myEditor.putBoolean(my_types.SHOWMODIFIED, SM);
  myEditor.commit();

}

}
