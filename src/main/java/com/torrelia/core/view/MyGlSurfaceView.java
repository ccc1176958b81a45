/*
 * Sets up an OpenGL ES 1.x surface whose renderer clears to white and draws one red triangle each
 * frame. The triangle comes from a vertex buffer built when the surface is created.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGlSurfaceView extends GLSurfaceView {
	public MyGlSurfaceView(Context context) {
		super(context);
		setRenderer(new Render());
	}

	public class Render implements Renderer {
		/**
		 * Three x, y, z vertices: top (0, 0.5), bottom-left (-0.5, -0.5) and bottom-right (0.5,
		 * -0.5), all at z 0.
		 */
		public float triangle[] = { 0.0f, 0.5f, 0.0f, -0.5f, -0.5f, 0.0f, 0.5f,
				-0.5f, 0.0f };
		public FloatBuffer buf;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_BUFFER_BIT);
			// Built before any frame is drawn, because onDrawFrame hands buf to glVertexPointer.
			buf = BuffUtils.floatToBuffer(triangle);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
			float ratio = (float) width / height;
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glFrustumf(-10.0f, 10.0f, -10.0f, 10.0f, 0.0f, -20.0f);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glTranslatef(0.8f, 0.7f, -0.5f);
			gl.glColor4f(1, 0, 0, 1);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buf);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
		}
	}

	public static class BuffUtils {
		/**
		 * Shared by all calls; each call replaces it with a new buffer.
		 */
		public static FloatBuffer mBuffer;

		// float数据变成FloatBuffer
		public static FloatBuffer floatToBuffer(float[] a) {
			// Uses four bytes per float, so the nine triangle floats need 36 bytes; the buffer is
			// direct and in native order so OpenGL can read it.
			ByteBuffer mbb = ByteBuffer.allocateDirect(a.length * 4);
			mbb.order(ByteOrder.nativeOrder()); // 使用本机硬件的字节序
			mBuffer = mbb.asFloatBuffer();
			mBuffer.put(a);
			// Rewinds to the start, since put left the position at the end and GL reads from the
			// current position.
			mBuffer.position(0);
			return mBuffer;
		}
	}
}
