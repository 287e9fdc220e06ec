/*
 * Lets a thread block on signal until another thread counts it down once.
 */
package unnamed

import java.util.concurrent.CountDownLatch

class AwaitingTask
{
    // Released once, by countDown().
    @JvmField
    val signal = CountDownLatch(1)
}
