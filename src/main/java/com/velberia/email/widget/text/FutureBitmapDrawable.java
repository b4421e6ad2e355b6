/*
 * A BitmapDrawable that also presents itself as a Future of a BitmapDrawable. As written, cancel
 * and isDone report false, both get methods return null and finish ignores its bitmap; isCancelled
 * reads the one field.
 */
package com.velberia.email.widget.text;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class FutureBitmapDrawable extends BitmapDrawable implements Future<BitmapDrawable>
{

	/**
	 * Volatile so that a read from any thread sees the latest write; it starts false.
	 */
	private volatile boolean mCancelled = false;

	protected void finish(Bitmap bmp) {
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning)
	{
		return false;
	}

	@Override
	public BitmapDrawable get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException
	{
		return null;
	}

	@Override
	public BitmapDrawable get() throws InterruptedException, ExecutionException
	{
		return null;
	}

	@Override
	public boolean isCancelled()
	{
	    return mCancelled;
	}

	@Override
	public boolean isDone()
	{
	    return false;
	}

}
