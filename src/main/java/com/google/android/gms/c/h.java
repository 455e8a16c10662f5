/*
 * Holds a single outcome, either a result or an exception, set at most once under the lock object
 * in field a. Flag c marks completion, and each successful set calls b.a(this). Listeners go into
 * b's deque, and b.a(this) also runs when a listener is added after completion.
 */
package com.google.android.gms.c;

import com.google.android.gms.common.internal.z;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class h<TResult>
  extends b<TResult>
{
  public final Object a = new Object();
  public final g<TResult> b = new g();
  public boolean c;
  TResult d;
  public Exception e;
  
  h() {}
  
  /**
   * Queues the executor and listener pair under b's own lock, creating the deque on first use. It
   * then calls b.a(this) at once only if the outcome is already set.
   */
  public final b<TResult> a(Executor executor, a<TResult> listener)
  {
    g queue = b;
    d entry = new d(executor, listener);
    synchronized (queue.a)
    {
      if (queue.b == null) {
        queue.b = new ArrayDeque();
      }
      queue.b.add(entry);
    }
    synchronized (a)
    {
      if (!c) {
        return this;
      }
    }
    b.a(this);
    return this;
  }
  
  /**
   * True only when complete with no exception, so a null result still counts as success.
   */
  public final boolean a()
  {
    synchronized (a)
    {
      if ((c) && (e == null)) {
        return true;
      }
      return false;
    }
  }
  
  public final boolean a(Exception exception)
  {
    z.a(exception, "Exception must not be null");
    synchronized (a)
    {
      if (c) {
        return false;
      }
      c = true;
      e = exception;
    }
    b.a(this);
    return true;
  }
  
  /**
   * The first set wins: once c is true, this and a(Exception) return false and change nothing.
   */
  public final boolean a(TResult result)
  {
    synchronized (a)
    {
      if (c) {
        return false;
      }
      c = true;
      d = result;
    }
    b.a(this);
    return true;
  }
  
  public final Exception b()
  {
    synchronized (a)
    {
      Exception exception = e;
      return exception;
    }
  }
  
  public final void c()
  {
    z.a(c ^ true, "Task is already complete");
  }
}
