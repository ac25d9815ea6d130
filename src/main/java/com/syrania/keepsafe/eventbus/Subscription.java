/*
 * Pairs a subscriber object with one of its subscriber methods and a priority. Equality needs the
 * very same subscriber instance by reference and an equal SubscriberMethod; the hash adds the
 * subscriber's hash to the method's.
 */
package com.syrania.keepsafe.eventbus;

final class Subscription {
  final Object                  subscriber;
  final SubscriberMethod        subscriberMethod;
  final int                     priority;
  /**
   * Starts true; volatile so a change made on one thread is seen by others.
   */
  volatile boolean              active;

  Subscription(Object subscriber, SubscriberMethod subscriberMethod, int priority) {
    this.subscriber = subscriber;
    this.subscriberMethod = subscriberMethod;
    this.priority = priority;
    this.active = true;
  }

  @Override
  public final boolean equals(Object other) {
    if (other instanceof Subscription) {
      Subscription otherSubscription = (Subscription) other;
      return (this.subscriber == otherSubscription.subscriber) && this.subscriberMethod.equals(
          otherSubscription.subscriberMethod);
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return this.subscriber.hashCode() + this.subscriberMethod.hashCode();
  }
}
