/*
 * Describes one subscriber method by its reflected method, thread mode and event type. Two
 * instances are equal when their text keys match, and each key is built lazily from the declaring
 * class name, method name and event type name; the hash comes from the reflected method alone.
 */
package com.syrania.keepsafe.eventbus;

import java.lang.reflect.Method;

final class SubscriberMethod {
  final Method           method;
  final ThreadMode       threadMode;
  final Class<?>         eventType;
  /**
   * Null until buildKey runs; equals fills it on both sides before comparing.
   */
  String key;

  SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
    this.method = method;
    this.threadMode = threadMode;
    this.eventType = eventType;
  }

  @Override
  public final boolean equals(Object other) {
    if (other instanceof SubscriberMethod) {
      buildKey();
      SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
      otherSubscriberMethod.buildKey();
      return this.key.equals(otherSubscriberMethod.key);
    } else {
      return false;
    }
  }

  /**
   * For a method onEvent in com.x.Foo taking com.x.Bar the key becomes
   * "com.x.Foo#onEvent(com.x.Bar"; it is built once per instance under that instance's lock.
   */
  private synchronized void buildKey() {
    if (this.key == null) {
      StringBuilder builder = new StringBuilder(64);
      builder.append(method.getDeclaringClass().getName());
      builder.append('#').append(method.getName());
      builder.append('(').append(eventType.getName());
      this.key = builder.toString();
    }
  }

  @Override
  public final int hashCode() {
    return this.method.hashCode();
  }
}
