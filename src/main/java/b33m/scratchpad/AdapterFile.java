/*
 * Keeps three parallel lists (note names, creation times, modification times) and renders each row
 * into a layout with three TextViews. Every mutator changes all three lists together and then
 * calls notifyDataSetChanged so the attached list redraws. Two flags, setShowCreated and
 * setShowModified, decide which date lines getView fills and whether they take up space.
 */
package b33m.scratchpad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterFile extends BaseAdapter {

  /**
   * Index i in mFiles, mDateC and mDateM describes the same row, so clear, addFileLast and
   * removeItem each touch all three to keep their sizes equal.
   */
  private ArrayList<String> mFiles = new ArrayList<String>();
  private ArrayList<String> mDateC = new ArrayList<String>();
  private ArrayList<String> mDateM = new ArrayList<String>();
  private LayoutInflater mInflater;
  private boolean mShowCreated = true;
  private boolean mShowModified = true;

  public AdapterFile(Context context) {
    mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }


  public void clear() {
    mFiles.clear();
    mDateC.clear();
    mDateM.clear();
    notifyDataSetChanged();
  }


  public void addFileLast(String FileName, String newDate, String newModified) {
    mFiles.add(FileName);
    mDateC.add(newDate);
    mDateM.add(newModified);
    notifyDataSetChanged();
  }

  public void removeItem(int position) {
    // The position must be in range; each removal shifts the later rows of that list down by one,
    // so the three lists stay aligned.
    mFiles.remove(position);
    mDateC.remove(position);
    mDateM.remove(position);
    notifyDataSetChanged();
  }

   public void setShowCreated(boolean ShowCreated) {
     mShowCreated = ShowCreated;
     notifyDataSetChanged();
  }

  public void setShowModified(boolean ShowModified) {
    mShowModified = ShowModified;
    notifyDataSetChanged();
  }


// Overriding view


public int getViewTypeCount() {
  return 1;
}
public int getCount() {
  return mFiles.size();
}
public String getItem(int position) {
  return mFiles.get(position);
}
public long getItemId(int position) {
  // The row position doubles as the item id.
  return position;
}
// Create new view

public View getView(int position, View convertView, ViewGroup parent) {

  View v = convertView;
  // A recycled row view is reused as is; inflation happens only when the list has none to offer.
  if (convertView == null)
    v = mInflater.inflate(R.layout.l_item_filename, null);

  TextView TV1 = v.findViewById(R.id.FN_TV1);
  TextView TV2 = v.findViewById(R.id.FN_TV2);
  TextView TV3 = v.findViewById(R.id.FN_TV3);

  TV1.setText(mFiles.get(position));

  // Both date views are reset because a recycled view may still hold another row's text.
  TV2.setText("");
  TV3.setText("");

  String created = mDateC.get(position);
  String modified = mDateM.get(position);


// With both flags off the date lines are removed from layout. Otherwise both stay visible,
// possibly empty. For example, both flags on and modified "" gives only "Created <date>" in TV2,
// while only-modified with modified "" leaves both blank.
if(!mShowCreated && !mShowModified) {
   TV2.setVisibility(View.GONE);
   TV3.setVisibility( View.GONE);
   }
else {
  TV2.setVisibility(View.VISIBLE);
  TV3.setVisibility(View.VISIBLE);
  if(mShowCreated && mShowModified)
   if(modified.length()>0) {
     TV2.setText( "Created " + created+", ");
     TV3.setText("modified " + modified);
   }
   else TV2.setText( "Created " + created);
  else if(mShowCreated) TV2.setText( "Created " + created);
  else if(mShowModified && modified.length()>0) TV3.setText( "Modified " + modified);

}
  return v;
  }


}
