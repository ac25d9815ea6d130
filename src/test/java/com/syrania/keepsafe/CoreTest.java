/*
 * Exercises three pieces of the app core through the AppTest base: EventBus delivery to
 * main-thread subscribers, KeyedMap against the java.util.Map contract, and the lock screen that
 * opens when the app comes back from the background. The bus test drains the main looper by hand
 * with TestHost.idle. It depends on TestHost.reset clearing the bus's subscriber map, so
 * registrations made here do not leak into later tests.
 */
package com.syrania.keepsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.StatusEvent;
import com.syrania.keepsafe.home.MainActivity;
import com.syrania.keepsafe.lock.GestureLockActivity;
import com.syrania.keepsafe.lock.PatternSettingActivity;
import com.syrania.keepsafe.mgr.Prefs;
import com.syrania.keepsafe.util.KeyedMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoreTest extends AppTest {

    /**
     * Records each delivered status in order, and the thread of the latest delivery, so the test
     * can check both the sequence and which thread ran the handler.
     */
    public static class Subscriber {
        final List<Integer> statuses = new ArrayList<>();
        Thread thread;

        public void onEventMainThread(StatusEvent event) {
            statuses.add(event.status);
            thread = Thread.currentThread();
        }
    }

    @Test
    public void busDeliversBackgroundPostsOnTheMainThreadUntilUnregistered() throws Exception {
        Subscriber subscriber = new Subscriber();
        // Unregistering a subscriber that was never registered, then registering it twice, must
        // both be tolerated. The statuses must still read [1, 2], not [1, 1, 2, 2].
        EventBus.getDefault().unregister(subscriber);
        EventBus.getDefault().register(subscriber);
        EventBus.getDefault().register(subscriber);
        // The poster thread is joined before the check, so both posts have been made. The assert
        // below shows they are not yet delivered until the main looper is idled.
        Thread poster = new Thread(() -> {
            EventBus.getDefault().post(new StatusEvent(1));
            EventBus.getDefault().post(new StatusEvent(2));
        });
        poster.start();
        poster.join();
        assertTrue(subscriber.statuses.isEmpty());
        TestHost.idle();
        assertEquals(List.of(1, 2), subscriber.statuses);
        // Delivery must run on the main looper's thread, not on the poster thread.
        assertSame(Looper.getMainLooper().getThread(), subscriber.thread);

        // A post still queued when the subscriber leaves is dropped.
        poster = new Thread(() -> EventBus.getDefault().post(new StatusEvent(3)));
        poster.start();
        poster.join();
        // Unregistering before idling leaves status 3 queued, and the final assert shows it was
        // dropped rather than delivered late. Status 4, posted after unregistering, never arrives
        // either.
        EventBus.getDefault().unregister(subscriber);
        TestHost.idle();
        EventBus.getDefault().post(new StatusEvent(4));
        assertEquals(List.of(1, 2), subscriber.statuses);
    }

    @Test
    public void keyedMapPutsReplacesRemovesAndIterates() {
        KeyedMap<String, Integer> map = new KeyedMap<>();
        // "Aa" and "BB" share a hash code.
        for (String key : new String[]{"b", "Aa", "a", "BB", null}) {
            // Each new key returns null. The null key maps to 0 and the others to their length, so
            // b=1, Aa=2, a=1, BB=2.
            assertNull(map.put(key, key == null ? 0 : key.length()));
        }
        // Replacing BB returns its old value 2 and leaves the size at 5, while Aa, with the same
        // hash code, keeps its own value.
        assertEquals(Integer.valueOf(2), map.put("BB", 20));
        assertEquals(5, map.size());
        assertEquals(Integer.valueOf(20), map.get("BB"));
        assertEquals(Integer.valueOf(2), map.get("Aa"));
        assertEquals(Integer.valueOf(0), map.get(null));
        assertTrue(map.containsValue(20));

        // The map is copied through entrySet into a HashMap and compared both ways. This checks
        // that equals is symmetric and that hashCode agrees with the java.util.Map definition.
        Map<String, Integer> expected = new HashMap<>();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            expected.put(entry.getKey(), entry.getValue());
        }
        assertEquals(expected, map);
        assertEquals(map, expected);
        assertEquals(expected.hashCode(), map.hashCode());

        // Removing Aa must not disturb BB, which shares its hash code.
        assertEquals(Integer.valueOf(2), map.remove("Aa"));
        assertNull(map.get("Aa"));
        assertEquals(Integer.valueOf(20), map.get("BB"));
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if ("a".equals(entry.getKey())) {
                // setValue on an iterated entry must write through to the map.
                entry.setValue(100);
            }
        }
        assertEquals(Integer.valueOf(100), map.get("a"));
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            if ("b".equals(keys.next())) {
                // Iterator.remove on the key view removes b from the map itself. Five keys, minus
                // Aa and b, leaves the 3 checked below.
                keys.remove();
            }
        }
        assertFalse(map.containsKey("b"));
        assertTrue(map.values().contains(100));
        assertEquals(3, map.size());
        // Clearing the key view must empty the backing map.
        map.keySet().clear();
        assertTrue(map.isEmpty());
    }

    @Test
    public void lockShowsWhenTheAppReturnsFromTheBackground() {
        // Lock type 1 is stored before MainActivity is built, so the very first start already sees
        // it.
        Prefs.put("key_lock_type", 1);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.settle();
        // Opened while no other screen of the app is started: the pattern is asked for.
        assertEquals(GestureLockActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // PatternSettingActivity is started while home is still up, so one app screen stays
        // started. Stopping home alone must therefore start nothing.
        ActivityController<PatternSettingActivity> setting = Robolectric.buildActivity(PatternSettingActivity.class).setup();
        home.pause().stop();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        setting.pause().stop();
        // With both screens stopped, bringing home back counts as a return from the background,
        // and the lock is started again.
        home.restart().start().resume();
        assertEquals(GestureLockActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        home.pause().stop();
        // Bringing PatternSettingActivity back after home stops starts no lock, unlike home's
        // return above.
        setting.restart().start().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
