package b33m.scratchpad;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Deletes a list row that the user swipes sideways past half its width. Set it as the list's
 * OnTouchListener and makeScrollListener() as its OnScrollListener.
 */
public class SwipeDelete implements View.OnTouchListener {

  public interface DismissCallbacks {
    String getDeleteText(int position);
    boolean canDismiss(int position);
    void onDismiss(ListView listView, int[] reverseSortedPositions);
  }

  private ListView mListView;
  private DismissCallbacks mCallbacks;
  private int mSlop;
  private boolean mPaused;
  private View mRow;
  private int mPosition;
  private float mDownX, mDownY;
  private boolean mSwiping;

  public SwipeDelete(ListView listView, DismissCallbacks callbacks) {
    mListView = listView;
    mCallbacks = callbacks;
    mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
  }

  // No swipe starts while the list is scrolled by touch.
  public AbsListView.OnScrollListener makeScrollListener() {
    return new AbsListView.OnScrollListener() {
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        mPaused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
      }
      public void onScroll(AbsListView view, int first, int visible, int total) {}
    };
  }

  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        mRow = null;
        mSwiping = false;
        mPosition = mListView.pointToPosition((int) event.getX(), (int) event.getY());
        if (mPosition == ListView.INVALID_POSITION) return false;
        mRow = mListView.getChildAt(mPosition - mListView.getFirstVisiblePosition());
        mDownX = event.getX();
        mDownY = event.getY();
        return false;

      case MotionEvent.ACTION_MOVE:
        if (mRow == null) return false;
        float dx = event.getX() - mDownX;
        if (!mSwiping && !mPaused && Math.abs(dx) > mSlop && Math.abs(event.getY() - mDownY) < Math.abs(dx) / 2) {
          mSwiping = true;
          // Cancels the list's own handling of this touch, so it neither scrolls nor clicks.
          MotionEvent cancel = MotionEvent.obtain(event);
          cancel.setAction(MotionEvent.ACTION_CANCEL);
          mListView.onTouchEvent(cancel);
          cancel.recycle();
        }
        if (mSwiping) mRow.setTranslationX(dx);
        return mSwiping;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (mRow == null) return false;
        boolean swiped = mSwiping;
        if (swiped && event.getActionMasked() == MotionEvent.ACTION_UP
            && Math.abs(event.getX() - mDownX) > mRow.getWidth() / 2
            && mCallbacks.canDismiss(mPosition)) {
          Toast.makeText(mListView.getContext(), "Deleted " + mCallbacks.getDeleteText(mPosition),
              Toast.LENGTH_SHORT).show();
          mCallbacks.onDismiss(mListView, new int[] {mPosition});
        }
        // The row view is reused by the list, so it goes back in place either way.
        mRow.setTranslationX(0);
        mRow = null;
        mSwiping = false;
        return swiped;
    }
    return false;
  }
}
