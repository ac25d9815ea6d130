// Stand-in for android.support.v7.view.ActionMode (appcompat-v7, not served): hands on to the framework ActionMode.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Concrete here and only a holder for a framework mode, whereas the support library's ActionMode
 * is abstract; a method called before a Bridge has set the mode throws NullPointerException.
 */
public class ActionMode {
    android.view.ActionMode mode;

    public void finish() {
        mode.finish();
    }

    public void setTitle(CharSequence title) {
        mode.setTitle(title);
    }

    public Menu getMenu() {
        return mode.getMenu();
    }

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }

    /** Bridges the framework's callbacks to a support callback. */
    public static final class Bridge implements android.view.ActionMode.Callback {
        private final Callback callback;
        private final ActionMode wrapper = new ActionMode();

        public Bridge(Callback callback) {
            this.callback = callback;
        }

        public ActionMode wrap(android.view.ActionMode mode) {
            wrapper.mode = mode;
            return mode == null ? null : wrapper;
        }

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            return callback.onCreateActionMode(wrap(mode), menu);
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            return callback.onPrepareActionMode(wrap(mode), menu);
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            return callback.onActionItemClicked(wrap(mode), item);
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            callback.onDestroyActionMode(wrap(mode));
        }
    }
}
