/*
 * Infers soft keyboard visibility from changes in the visible window height. A global layout
 * listener on the activity's decor view compares each new visible-frame height with the last
 * stored height. It reports a drop of more than 200 pixels as shown and a rise of more than 200 as
 * hidden. attach builds the watcher and sets the listener; no code here removes the layout
 * listener.
 */
package incloud.enn.cn.laikang.fragment.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 对软键盘是否显示进行监听
 */
public class KeyboardWatcher {

  private KeyboardListener listener;
  private View decorView;
  /**
   * 0 means no frame measured yet, so the first layout only records the baseline height.
   */
  int lastHeight;

  public KeyboardWatcher(Activity activity) {
    this.decorView = activity.getWindow().getDecorView();
    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {//布局产生变化回调
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        if (lastHeight == 0) {
          lastHeight = height;
          return;
        }
        //没有变化
        if (lastHeight == height) {
          return;
        }
        //变小超过200，视为键盘弹起
        if (lastHeight - height > 200) {
          if (listener != null) {
            listener.onKeyboardShown(lastHeight - height);
          }
          lastHeight = height;
          return;
        }
        //变大超过200，视为键盘隐藏
        if (height - lastHeight > 200) {
          if (listener != null) {
            listener.onKeyboardHidden(height - lastHeight);
          }
          lastHeight = height;
          return;
        }
      }
    });
  }

  private void setListener(KeyboardListener listener) {
    this.listener = listener;
  }

  public static void attach(Activity activity, KeyboardListener listener) {
    KeyboardWatcher watcher = new KeyboardWatcher(activity);
    watcher.setListener(listener);
  }

  public interface KeyboardListener {
    void onKeyboardShown(int keyboardSize);

    void onKeyboardHidden(int keyboardSize);
  }
}
