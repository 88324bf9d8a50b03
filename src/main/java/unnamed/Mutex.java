/*
 * A reentrant lock built on this object's monitor. It tracks one owner thread and a hold count, so
 * the owner may lock repeatedly and must unlock as many times before the lock frees.
 */
package unnamed;

public final class Mutex {
  private Thread owner = null;
  private int holdCount = 0; 

  public final synchronized void lock() throws InterruptedException {
      // Waiting releases the monitor so the owner can call unlock()
      while(!tryAcquire()) {
          wait();
      }
  }

  private synchronized boolean tryAcquire() {
    if(this.owner == null) {
        this.owner = Thread.currentThread();
        this.holdCount = 1;
        return true;
    } else if(this.owner == Thread.currentThread()) {
        ++this.holdCount;
        return true;
    } else {
        return false;
    }
  }

  /**
   * Ownership is cleared only when the count reaches zero, and then every waiting lock() call is
   * woken to retry.
   */
  public final synchronized void unlock() {
    if(this.owner != Thread.currentThread())
        throw new IllegalStateException("Thread calling release() doesn\'t own mutex");

    --this.holdCount;
    if(this.holdCount <= 0) {
        this.owner = null;
        notifyAll();
    }
  }
}
