package com.torrelia.core.view;

/**
 * The <code>CircularProgressViewListener</code> listens for updates occurring in the
 * <code>CircularProgressView</code>.
 *
 */
public interface CircularProgressViewListener
{
	void onProgressUpdate(float progressPercent);
	void onAnimationReset();

void onModeChanged(boolean indeterminate);

void onProgressUpdateEnd(float progressPercent);
}
