// Stand-in for android.support.v7.app.AppCompatActivity (appcompat-v7, not served): support-v4's
// FragmentActivity with the framework's action bar and action mode behind the support names.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // A new wrapper each call, where appcompat returns the same ActionBar.
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }

    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        ActionMode.Bridge bridge = new ActionMode.Bridge(callback);
        return bridge.wrap(startActionMode(bridge));
    }

    /** SDK 35 hands a layout's fragment tag to the framework, which makes only android.app.Fragment. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return onCreateView(name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }
}
