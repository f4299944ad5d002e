/*
 * Runs web service tasks on one shared pool of five threads. pause() sets a flag under a lock.
 * beforeExecute makes each worker wait on a condition before starting its next task until resume()
 * clears the flag and wakes them.
 */
package com.telbetec.buzzmobile.webservice.base;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Shared pool that runs the web service requests. While paused, queued requests wait to start.
 */
public class WebServiceThreadPool extends ThreadPoolExecutor {

	private static final int POOL_SIZE = 5;
	private static WebServiceThreadPool sSharedInstance;

	private boolean mIsPaused;
	private final ReentrantLock mPauseLock = new ReentrantLock();
	private final Condition mUnpaused = mPauseLock.newCondition();

	private WebServiceThreadPool() {
		// With equal core and maximum sizes and an unbounded queue, extra tasks queue up instead
		// of being rejected.
		super(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public static synchronized WebServiceThreadPool getSharedInstance() {
		if (sSharedInstance == null) {
			sSharedInstance = new WebServiceThreadPool();
		}
		return sSharedInstance;
	}

	public Future addWebserviceTask(Runnable task) {
		return submit(task);
	}

	@Override
	protected void beforeExecute(Thread thread, Runnable task) {
		super.beforeExecute(thread, task);
		mPauseLock.lock();
		try {
			// The flag is re-checked after each wake-up, so a spurious wake or a new pause keeps
			// the worker waiting.
			while (mIsPaused) {
				mUnpaused.await();
			}
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the task can see it; the task still runs.
			thread.interrupt();
		} finally {
			mPauseLock.unlock();
		}
	}

	public void pause() {
		mPauseLock.lock();
		try {
			// Pausing only holds tasks that have not yet started; running ones finish normally.
			mIsPaused = true;
		} finally {
			mPauseLock.unlock();
		}
	}

	public void resume() {
		mPauseLock.lock();
		try {
			mIsPaused = false;
			// signalAll wakes every waiting worker, not just one.
			mUnpaused.signalAll();
		} finally {
			mPauseLock.unlock();
		}
	}
}
