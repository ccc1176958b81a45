/*
 * Forwards every callback of one inner platform AsyncTask to this class's overridable methods, so
 * subclasses keep the familiar callbacks without extending the platform class. As with the
 * platform task, an instance can be executed only once. publishProgress reaches the platform's
 * protected method through Task.publish.
 */
package com.torrelia.os;

/**
 * 与 android.os.AsyncTask 相同的用法，由内部的 android.os.AsyncTask 执行
 */
public abstract class AsyncTask<Params, Progress, Result> {
	private final Task task = new Task();

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		// Returns this wrapper, not the inner task.
		task.execute(params);
		return this;
	}

	protected final void publishProgress(Progress... values) {
		task.publish(values);
	}

	private class Task extends android.os.AsyncTask<Params, Progress, Result> {
		@Override
		protected void onPreExecute() {
			AsyncTask.this.onPreExecute();
		}

		@Override
		protected Result doInBackground(Params... params) {
			return AsyncTask.this.doInBackground(params);
		}

		@Override
		protected void onProgressUpdate(Progress... values) {
			AsyncTask.this.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Result result) {
			AsyncTask.this.onPostExecute(result);
		}

		void publish(Progress... values) {
			// The outer class cannot call the inner task's protected publishProgress, so this
			// relay makes the call from inside Task.
			publishProgress(values);
		}
	}
}
