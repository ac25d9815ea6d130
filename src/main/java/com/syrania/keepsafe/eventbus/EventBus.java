/*
 * Keeps a map from event class to the subscriptions found by scanning public methods named
 * onEvent, onEventMainThread, onEventBackgroundThread or onEventAsync. register and unregister
 * change the map under the bus lock; post picks the matching subscriptions under the same lock and
 * then delivers outside it, each on the thread its method name asks for. An event reaches every
 * subscription whose parameter type the event is an instance of, so a method taking Object
 * receives every non-null post. unregister clears an active flag as well as removing the entry, so
 * calls already queued for another thread are dropped.
 */
package com.syrania.keepsafe.eventbus;

import android.util.Log;

import com.syrania.keepsafe.AppHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events to the public one-argument onEvent* methods of registered subscribers.
 * Subscriptions are kept in lists.
 */
public final class EventBus {

    /**
     * One shared bus for the whole process, returned by getDefault; other instances can still be
     * created by code in this package through the private constructor only, so in practice all
     * callers share it.
     */
    private static final EventBus defaultBus = new EventBus();

    private final Map<Class<?>, List<Subscription>> subscriptionsByEventType = new HashMap<>();

    public static EventBus getDefault() {
        return defaultBus;
    }

    public synchronized void register(Object subscriber) {
        // getMethods returns public methods including inherited ones, so handlers declared in a
        // superclass are registered too.
        for (Method method : subscriber.getClass().getMethods()) {
            ThreadMode threadMode = threadModeOf(method);
            if (threadMode == null) {
                continue;
            }
            // The single parameter's type is the map key, so onEvent(String) is filed under String
            // and also receives nothing for an Integer.
            Class<?> eventType = method.getParameterTypes()[0];
            Subscription subscription = new Subscription(subscriber,
                    new SubscriberMethod(method, threadMode, eventType), 0);
            List<Subscription> subscriptions = subscriptionsByEventType.get(eventType);
            if (subscriptions == null) {
                subscriptions = new ArrayList<>();
                subscriptionsByEventType.put(eventType, subscriptions);
            }
            // Avoids a second entry when the same subscriber is registered twice, as far as
            // Subscription equality decides.
            if (!subscriptions.contains(subscription)) {
                subscriptions.add(subscription);
            }
        }
    }

    /**
     * Returns null for anything that is not a handler: "onEventFoo", a static method or one with
     * two parameters is skipped, while "onEvent" alone means the posting thread.
     */
    private static ThreadMode threadModeOf(Method method) {
        int modifiers = method.getModifiers();
        if (!method.getName().startsWith("onEvent") || method.getParameterTypes().length != 1
                || Modifier.isStatic(modifiers)) {
            return null;
        }
        switch (method.getName().substring("onEvent".length())) {
            case "":
                return ThreadMode.PostThread;
            case "MainThread":
                return ThreadMode.MainThread;
            case "BackgroundThread":
                return ThreadMode.BackgroundThread;
            case "Async":
                return ThreadMode.Async;
            default:
                return null;
        }
    }

    /**
     * Also safe for an object that never registered.
     */
    public synchronized void unregister(Object subscriber) {
        for (List<Subscription> subscriptions : subscriptionsByEventType.values()) {
            Iterator<Subscription> iterator = subscriptions.iterator();
            while (iterator.hasNext()) {
                Subscription subscription = iterator.next();
                if (subscription.subscriber == subscriber) {
                    subscription.active = false;
                    iterator.remove();
                }
            }
        }
    }

    public void post(Object event) {
        // Targets are copied under the lock and invoked after it is released, so a handler may
        // register or unregister without changing the list being delivered.
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Class<?>, List<Subscription>> entry : subscriptionsByEventType.entrySet()) {
                // Matching is by instance check, not exact class; a null event matches nothing and
                // is silently dropped.
                if (entry.getKey().isInstance(event)) {
                    targets.addAll(entry.getValue());
                }
            }
        }
        // Delivery order follows the hash map's iteration order, not registration order.
        for (Subscription subscription : targets) {
            deliver(subscription, event);
        }
    }

    private void deliver(final Subscription subscription, final Object event) {
        switch (subscription.subscriberMethod.threadMode) {
            case MainThread:
                AppHandler.runOnMainThread(() -> invoke(subscription, event));
                break;
            case BackgroundThread:
                // From a worker thread the handler runs inline on that thread; only posts from the
                // main thread are handed to the executor.
                if (AppHandler.isMainThread()) {
                    AppHandler.execute(() -> invoke(subscription, event));
                } else {
                    invoke(subscription, event);
                }
                break;
            case Async:
                AppHandler.execute(() -> invoke(subscription, event));
                break;
            default:
                invoke(subscription, event);
                break;
        }
    }

    /**
     * A subscription unregistered after the post is skipped.
     */
    private static void invoke(Subscription subscription, Object event) {
        if (!subscription.active) {
            return;
        }
        try {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            // A handler's own exception is rethrown unchecked; on the posting thread it escapes
            // post and the remaining targets of that post are not called.
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            // An access failure is only logged and delivery continues with the next target.
            Log.e("EventBus", "cannot call " + subscription.subscriberMethod.method, e);
        }
    }
}
