package com.telbero.android.lib.controller.http.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of the page tasks.
 */
final class TaskThreadFactory implements ThreadFactory {
  private final AtomicInteger count = new AtomicInteger(1);

  @Override
  public Thread newThread(Runnable runnable) {
    return new Thread(runnable, "HttpRequestTask #" + count.getAndIncrement());
  }
}
