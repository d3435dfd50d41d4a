package incloud.enn.cn.laikang.activities.health;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.annotation.Config;

import incloud.enn.cn.commonlib.BaseActivity;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppJobTestBase;

/** AppJobTestBase on a tall screen (every list row laid out), with the texts a view shows. */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class ScreenTestBase extends AppJobTestBase {
    /** Every text shown under the view, in order, joined by "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The row of the list showing the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with \"" + text + "\" in " + texts(list));
    }

    /** A fragment no screen of the app hosts, shown in a plain BaseActivity (the screens before it closed). */
    public <F extends Fragment> F host(F fragment) {
        closeScreens();
        Host host = open(Host.class, null);
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    public static class Host extends BaseActivity {
        @Override public void afterView() { }
        @Override public int getMainContentResId() { return R.layout.activity_blue_tooth_device; }
        @Override public int getToolBarResID() { return 0; }
        @Override public Boolean isKeepFullScreen() { return false; }
        @Override public int setTitleColor() { return 0; }
        @Override protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }
}
