// Stand-in for xUtils3 (repackaged as com.xutils): POSTs (http only) through Apache httpclient/httpmime on a worker thread; callbacks run on the main thread.
package com.xutils;

import android.os.Handler;
import android.os.Looper;

import com.xutils.common.Callback;
import com.xutils.http.RequestParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HttpManager {

	HttpManager() {
	}

	/** Form POST, or multipart when a File was added; the reply body is the result. */
	public Callback.Cancelable post(RequestParams params, Callback.CommonCallback<String> callback) {
		Task task = new Task(params, callback);
		if (callback instanceof Callback.ProgressCallback) {
			task.main(() -> ((Callback.ProgressCallback<String>) callback).onWaiting());
		}
		Thread thread = new Thread(task, "xutils-http");
		thread.setDaemon(true);
		thread.start();
		return task;
	}

	private static final class Task implements Runnable, Callback.Cancelable {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final RequestParams params;
		private final Callback.CommonCallback<String> callback;
		private final Callback.ProgressCallback<String> progress;
		private volatile boolean cancelled;
		private volatile HttpPost request;
		/** Set on the main thread once a final callback ran. */
		private boolean done;

		@SuppressWarnings("unchecked")
		Task(RequestParams params, Callback.CommonCallback<String> callback) {
			this.params = params;
			this.callback = callback;
			progress = callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback<String>) callback : null;
		}

		void main(Runnable r) {
			handler.post(() -> {
				if (!done) {
					r.run();
				}
			});
		}

		private void end(Runnable r) {
			handler.post(() -> {
				if (!done) {
					done = true;
					r.run();
					callback.onFinished();
				}
			});
		}

		@Override
		public void cancel() {
			if (!cancelled) {
				cancelled = true;
				HttpPost post = request;
				if (post != null) {
					post.abort();
				}
				end(() -> callback.onCancelled(new Callback.CancelledException("cancelled by user")));
			}
		}

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			if (progress != null) {
				main(progress::onStarted);
			}
			// http only: Robolectric's android-all shadows part of org.apache.http.conn.ssl, which breaks httpclient's SSL factory.
			Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
			try (CloseableHttpClient client = HttpClients.custom()
					.setConnectionManager(new BasicHttpClientConnectionManager(schemes)).build()) {
				HttpPost post = new HttpPost(params.getUri());
				// Only the connect timeout is applied, so reads have no timeout here, while
				// xUtils3 also applies the request's read timeout.
				post.setConfig(RequestConfig.custom().setConnectTimeout(params.getConnectTimeout()).build());
				post.setEntity(new Counting(entity()));
				request = post;
				if (cancelled) {
					return;
				}
				HttpResponse response = client.execute(post);
				int code = response.getStatusLine().getStatusCode();
				String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
				// A status of 300 or more fails here with a plain IOException carrying the code
				// and body, whereas xUtils3 hands onError an HttpException holding the code, so
				// handlers that test for that type will not match here.
				if (code >= 300) {
					throw new IOException("HTTP " + code + ": " + body);
				}
				end(() -> callback.onSuccess(body));
			} catch (Throwable e) {
				if (!cancelled) {
					end(() -> callback.onError(e, false));
				}
			}
		}

		private HttpEntity entity() {
			List<Map.Entry<String, Object>> body = params.getBodyParams();
			boolean multipart = false;
			for (Map.Entry<String, Object> e : body) {
				multipart |= e.getValue() instanceof File;
			}
			if (multipart) {
				MultipartEntityBuilder builder = MultipartEntityBuilder.create()
						.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(StandardCharsets.UTF_8);
				for (Map.Entry<String, Object> e : body) {
					if (e.getValue() instanceof File) {
						builder.addBinaryBody(e.getKey(), (File) e.getValue());
					} else {
						builder.addTextBody(e.getKey(), String.valueOf(e.getValue()),
								ContentType.create("text/plain", StandardCharsets.UTF_8));
					}
				}
				return builder.build();
			}
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, Object> e : body) {
				pairs.add(new BasicNameValuePair(e.getKey(), (String) e.getValue()));
			}
			return new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8);
		}

		/** Reports the bytes of the body written so far through onLoading(total, current, true). */
		private final class Counting extends HttpEntityWrapper {
			Counting(HttpEntity entity) {
				super(entity);
			}

			@Override
			public void writeTo(OutputStream out) throws IOException {
				final long total = getContentLength();
				super.writeTo(new FilterOutputStream(out) {
					private long current;

					@Override
					public void write(byte[] b, int off, int len) throws IOException {
						out.write(b, off, len);
						loaded(len);
					}

					@Override
					public void write(int b) throws IOException {
						out.write(b);
						loaded(1);
					}

					private void loaded(int n) throws IOException {
						if (cancelled) {
							throw new IOException("cancelled");
						}
						current += n;
						final long now = current;
						if (progress != null) {
							main(() -> progress.onLoading(total, now, true));
						}
					}
				});
			}
		}
	}
}
