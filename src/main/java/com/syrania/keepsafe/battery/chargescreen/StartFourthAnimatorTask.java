/*
 * Posted 700 ms ahead by ThirdStageStartListener, it starts the owner's current fourthAnimator
 * unless stop() has set cancelled.
 */
package com.syrania.keepsafe.battery.chargescreen;

final class StartFourthAnimatorTask implements Runnable {
    final ChargingBubbleAnimator owner;

    StartFourthAnimatorTask(ChargingBubbleAnimator owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.cancelled) {
            return;
        }
        owner.fourthAnimator.start();
    }
}
