/*
 * Robolectric tests for the pattern lock: setting a pattern, unlocking with it, the security
 * question, and resetting a forgotten pattern. Patterns are drawn as cell indexes 0 to 8 on a
 * row-major 3x3 grid. The stored lock is the MD5 of the visited cells written as digits, kept in
 * Prefs under key_lock_password_md5, with key_lock_type set to 1. PatternSettingActivity asks for
 * a drawing and then the same drawing again, then moves on to the security-question step.
 * GestureLockActivity compares a drawing with the stored hash and opens MainActivity on a match.
 * Helpers simulate launching from the splash screen, relaunching, and menu entries on an unlocked
 * home.
 */
package com.syrania.keepsafe.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrania.keepsafe.AppTest;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TestHost;
import com.syrania.keepsafe.home.MainActivity;
import com.syrania.keepsafe.home.SplashActivity;
import com.syrania.keepsafe.mgr.Prefs;
import com.syrania.keepsafe.util.Md5Encryptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LockTest extends AppTest {

    /**
     * After the gesture, the main looper's clock moves 400 ms ahead so callbacks the lock view
     * posts with a delay, such as title or error updates, run before any assertion.
     */
    private static void draw(Activity activity, int viewId, int... cells) {
        TestHost.drawPattern(activity.findViewById(viewId), cells);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static Activity fromSplash() {
        // Two seconds of looper time must be enough for the splash screen to finish and start its
        // next screen; startNext builds that screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return TestHost.startNext(splash);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startAsksForANewPatternThenForThePattern() {
        Activity first = fromSplash();
        // With no pattern stored yet, a first launch leads to pattern setting, not to the lock
        // screen.
        assertTrue(first instanceof PatternSettingActivity);
        draw(first, R.id.lock_patter_set, 0, 1, 2, 5);
        draw(first, R.id.lock_patter_set, 0, 1, 2, 5);
        // Prefs returns the given default, 0, when the key is unset, so 1 proves the pattern was
        // saved.
        assertEquals(1, (int) Prefs.get("key_lock_type", 0));
        // Once a pattern is stored, the next launch goes to the lock screen instead.
        assertTrue(fromSplash() instanceof GestureLockActivity);
    }

    @Test
    public void setPatternRefusesShortAndDifferentDrawingsAndStoresAMatch() {
        Activity activity = Robolectric.buildActivity(PatternSettingActivity.class).setup().get();
        // A three-cell drawing is refused and the title stays on step one; the four-cell drawing
        // on the next step is accepted.
        draw(activity, R.id.lock_patter_set, 0, 1, 2);
        assertEquals(activity.getString(R.string.set_lock_one_title), text(activity, R.id.title_tv));
        draw(activity, R.id.lock_patter_set, 0, 4, 8, 7);
        assertEquals(activity.getString(R.string.set_lock_two_title), text(activity, R.id.title_tv));
        // A confirmation that differs stores nothing, so the default empty string comes back.
        draw(activity, R.id.lock_patter_set, 0, 4, 8, 5);
        assertEquals("", Prefs.get("key_lock_password_md5", ""));
        // After the mismatch, the first drawing is still held, so repeating it now completes the
        // pair.
        draw(activity, R.id.lock_patter_set, 0, 4, 8, 7);
        // Cells 0, 4, 8, 7 are hashed as the text "0487".
        assertEquals(Md5Encryptor.md5("0487"), Prefs.get("key_lock_password_md5", ""));
        assertEquals(1, (int) Prefs.get("key_lock_type", 0));
        // Step three: the security question.
        assertTrue(activity.findViewById(R.id.save_bt) != null);
    }

    /**
     * Starts PatternSettingActivity through its own start method with the given from id, then
     * builds it from that exact intent so the extra reaches it.
     */
    private static Activity settingFrom(String fromId) {
        Activity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        PatternSettingActivity.start(lock, fromId);
        return Robolectric.buildActivity(PatternSettingActivity.class, shadowOf(lock).getNextStartedActivity()).setup().get();
    }

    @Test
    public void openingModeAsksAgainAfterAMismatch() {
        // "open_pass_ques_id" is the from id that opens the setting screen in this mode.
        Activity open = settingFrom("open_pass_ques_id");
        draw(open, R.id.lock_patter_set, 0, 3, 6, 7);
        draw(open, R.id.lock_patter_set, 0, 3, 6, 8);
        // A mismatch shows tip_no_the_same_pswd as the title.
        assertEquals(open.getString(R.string.tip_no_the_same_pswd), text(open, R.id.title_tv));
        draw(open, R.id.lock_patter_set, 0, 3, 6, 7);
        // Repeating the first drawing moves on to the question step, whose save button now exists.
        assertTrue(open.findViewById(R.id.save_bt) != null);
    }

    /** The user leaves the app (BaseActivity.onStop of its last screen) and starts it again. */
    private static Activity relaunch() {
        // Clearing the skip flag makes the splash screen route to the lock screen again, as it
        // would after the user leaves.
        LockManager.setSkipGestureLock(false);
        return fromSplash();
    }

    private static Activity fromMenu(MainActivity home, int item) {
        shadowOf(home).clickMenuItem(item);
        return TestHost.startNext(home);
    }

    @Test
    public void changePatternFromTheHomeMenu() {
        // Changing the pattern shows the pass_process indicator, while the question-only path at
        // the next test hides it.
        Activity change = fromMenu(TestHost.unlockedHome(), R.id.main_menu_change_pattern);
        assertEquals(View.VISIBLE, change.findViewById(R.id.pass_process).getVisibility());
        draw(change, R.id.lock_patter_set, 6, 7, 8, 5);
        draw(change, R.id.lock_patter_set, 6, 7, 8, 4);
        assertEquals(change.getString(R.string.tip_no_the_same_pswd), text(change, R.id.title_tv));
        // A mismatch keeps the change screen open; only a matching pair finishes it.
        assertFalse(change.isFinishing());
        draw(change, R.id.lock_patter_set, 6, 7, 8, 5);
        assertTrue(change.isFinishing());

        Activity lock = relaunch();
        // A drawing other than the new pattern shows the error text and starts nothing.
        draw(lock, R.id.lock_view, 0, 1, 2, 4);
        assertEquals(lock.getString(R.string.lock_input_pass_error_tip), text(lock, R.id.content_tv));
        assertNull(shadowOf(lock).getNextStartedActivity());
        // The new pattern 6, 7, 8, 5 now unlocks and opens home.
        draw(lock, R.id.lock_view, 6, 7, 8, 5);
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void securityQuestionFromTheHomeMenuOpensForgotPattern() {
        Activity question = fromMenu(TestHost.unlockedHome(), R.id.main_menu_security_question);
        assertEquals(View.GONE, question.findViewById(R.id.pass_process).getVisibility());
        // quest_tv_3 selects entry 3 of pass_protect_list, the entry the lock screen must ask back
        // below.
        pickQuestion(question, R.id.quest_tv_3);
        ((EditText) question.findViewById(R.id.edt_answer_et)).setText("Paris");
        question.findViewById(R.id.save_bt).performClick();
        assertTrue(question.isFinishing());

        Activity lock = relaunch();
        // A relaunched lock screen asks the saved question, and "Paris" answers it.
        assertEquals(lock.getResources().getStringArray(R.array.pass_protect_list)[3], forgotPattern(lock, "Paris"));
        // The correct answer starts pattern setting with from_id "forget_pass_ques_id".
        assertEquals("forget_pass_ques_id", shadowOf(lock).getNextStartedActivity().getStringExtra("from_id"));
    }

    /** Opens the security question's list on the setting screen and picks the given entry. */
    private static void pickQuestion(Activity setting, int question) {
        // Clicking the question field opens the list in the PasswordProtectFragment hosted at
        // fragment_view; the entry is then clicked by its view id.
        setting.findViewById(R.id.select_edt_et).performClick();
        PasswordProtectFragment fragment = (PasswordProtectFragment)
                ((PatternSettingActivity) setting).getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        fragment.questionListView.findViewById(question).performClick();
    }

    /** "Forgot pattern?" on the unlock screen: answers the question it asks, which it returns. */
    private static String forgotPattern(Activity lock, String answer) {
        // The forgot link opens an AlertDialog whose select_edt_et shows the question and whose
        // edt_answer_et takes the answer.
        lock.findViewById(R.id.forget_pass_rt).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        String question = ((EditText) dialog.findViewById(R.id.select_edt_et)).getText().toString();
        ((EditText) dialog.findViewById(R.id.edt_answer_et)).setText(answer);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets whatever the positive button posted run, so a started activity can be checked right
        // after.
        TestHost.idle();
        return question;
    }

    @Test
    public void aDrawingPassingOverADotTakesItIn() {
        Activity activity = Robolectric.buildActivity(PatternSettingActivity.class).setup().get();
        // Each straight stroke passes over the middle cell on its way: 0 to 2 passes 1, 2 to 8
        // passes 5, and 8 to 6 passes 7. The stored path is therefore "0125876".
        draw(activity, R.id.lock_patter_set, 0, 2, 8, 6);
        draw(activity, R.id.lock_patter_set, 0, 2, 8, 6);
        assertEquals(Md5Encryptor.md5("0125876"), Prefs.get("key_lock_password_md5", ""));
    }

    @Test
    public void securityQuestionIsSavedAsIndexAndAnswerOrSkipped() {
        Activity activity = Robolectric.buildActivity(PatternSettingActivity.class)
                .setup().get();
        ((PatternSettingActivity) activity).showFragment(0);
        TestHost.idle();
        pickQuestion(activity, R.id.quest_tv_2);
        assertEquals(activity.getResources().getStringArray(R.array.pass_protect_list)[2],
                ((TextView) activity.findViewById(R.id.select_edt_et)).getText().toString());
        // Save stays disabled until an answer is typed.
        assertTrue(!activity.findViewById(R.id.save_bt).isEnabled());
        ((EditText) activity.findViewById(R.id.edt_answer_et)).setText("Rex");
        activity.findViewById(R.id.save_bt).performClick();
        // The question is stored as its list index, a colon, then the answer, here "2:Rex". Home
        // is started afterwards.
        assertEquals("2:Rex", Prefs.get("key_question_id", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A question of the user's own is asked back as typed.
        Activity own = Robolectric.buildActivity(PatternSettingActivity.class).setup().get();
        ((PatternSettingActivity) own).showFragment(0);
        TestHost.idle();
        // Picking quest_tv_6 lets the user type a question of their own into select_edt_et.
        pickQuestion(own, R.id.quest_tv_6);
        ((EditText) own.findViewById(R.id.select_edt_et)).setText("My town?");
        ((EditText) own.findViewById(R.id.edt_answer_et)).setText("Oslo");
        own.findViewById(R.id.save_bt).performClick();
        // A fresh lock screen reads the stored question and shows the typed text, not a list
        // entry.
        assertEquals("My town?", forgotPattern(Robolectric.buildActivity(GestureLockActivity.class).setup().get(), "Oslo"));

        Activity again = Robolectric.buildActivity(PatternSettingActivity.class).setup().get();
        ((PatternSettingActivity) again).showFragment(0);
        TestHost.idle();
        // Skipping the question still leads to home.
        again.findViewById(R.id.skp_bt).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockOpensHomeOnTheRightPatternOnly() {
        // The lock state is written directly into Prefs, with no setting screen: type 1 and the
        // hash of the path 0, 1, 2, 4.
        Prefs.put("key_lock_type", 1);
        Prefs.put("key_lock_password_md5", Md5Encryptor.md5("0124"));
        GestureLockActivity.start(RuntimeEnvironment.getApplication(), true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity is built from the intent that start recorded, so any extras it adds take
        // effect.
        Activity lock = Robolectric.buildActivity(GestureLockActivity.class, intent).setup().get();
        // The path 0, 1, 2, 5 differs in its last cell, so the error tip shows and nothing starts.
        draw(lock, R.id.lock_view, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.lock_input_pass_error_tip), text(lock, R.id.content_tv));
        assertNull(shadowOf(lock).getNextStartedActivity());
        draw(lock, R.id.lock_view, 0, 1, 2, 4);
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        // A correct unlock also finishes the lock screen, so it does not stay on the back stack.
        assertTrue(lock.isFinishing());
    }

    @Test
    public void forgotPatternAsksTheQuestionThenResetsThePattern() {
        Prefs.put("key_lock_type", 1);
        Prefs.put("key_lock_password_md5", Md5Encryptor.md5("0124"));
        Activity noQuestion = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        // With no key_question_id stored, the forgot link is hidden.
        assertEquals(View.GONE, noQuestion.findViewById(R.id.forget_pass_rt).getVisibility());

        // "1:Tom" means entry 1 of pass_protect_list with the answer "Tom".
        Prefs.put("key_question_id", "1:Tom");
        Activity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.forget_pass_rt).getVisibility());
        assertEquals(lock.getResources().getStringArray(R.array.pass_protect_list)[1], forgotPattern(lock, "Bob"));
        // The wrong answer "Bob" starts nothing, and the same lock screen can be asked again.
        assertNull(shadowOf(lock).getNextStartedActivity());

        forgotPattern(lock, "Tom");
        Intent reset = shadowOf(lock).getNextStartedActivity();
        assertEquals("forget_pass_ques_id", reset.getStringExtra("from_id"));
        Activity setting = Robolectric.buildActivity(PatternSettingActivity.class, reset).setup().get();
        draw(setting, R.id.lock_patter_set, 3, 4, 5, 8);
        // During a reset, a mismatch shows the same tip as when first setting a pattern.
        draw(setting, R.id.lock_patter_set, 3, 4, 5, 7);
        assertEquals(setting.getString(R.string.tip_no_the_same_pswd), text(setting, R.id.title_tv));
        draw(setting, R.id.lock_patter_set, 3, 4, 5, 8);
        // A matching reset ends with a dialog showing rest_pass_dlg_content, and the new hash
        // replaces the old one.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(setting.getString(R.string.rest_pass_dlg_content), message.getText().toString());
        assertEquals(Md5Encryptor.md5("3458"), Prefs.get("key_lock_password_md5", ""));
    }
}
