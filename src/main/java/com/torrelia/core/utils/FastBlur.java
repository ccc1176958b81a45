/*
 * Blurs a bitmap by running the same one-dimensional sliding-window average over every row and
 * then every column. Each of a pixel's four 8-bit channels is averaged separately. blur walks rows
 * and columns alike through a step and a line step. The input is changed in place only when reuse
 * is allowed and it is mutable; otherwise an ARGB_8888 copy is blurred and returned.
 */
package com.torrelia.core.utils;

import android.graphics.Bitmap;

/**
 * 盒式模糊：先横向再纵向各做一次半径为 radius 的均值
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// First pass: each line is a row of w pixels that are 1 apart, and rows are w apart. The
		// second call swaps these to walk h-long columns.
		blur(pix, w, h, radius, 1, w);
		blur(pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// 像素 k 在第 l 行(列)的下标为 l * lineStep + k * step，边缘外取边缘像素
	private static void blur(int[] pix, int len, int lines, int r, int step, int lineStep) {
		// Averages go to a separate buffer because the window still reads the original pixels of
		// the line. Writing in place would feed blurred values back into the sums.
		int[] out = new int[len];
		int[] sum = new int[4];
		int div = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			sum[0] = sum[1] = sum[2] = sum[3] = 0;
			// Primes the window for k = 0 with the 2r+1 pixels from -r to r. Clamping makes pixels
			// past the edge count as the edge pixel, so r = 2 counts pixel 0 three times.
			for (int k = -r; k <= r; k++) {
				add(sum, pix[base + clamp(k, len) * step], 1);
			}
			for (int k = 0; k < len; k++) {
				int v = 0;
				for (int s = 0; s < 4; s++) {
					// Each channel average is 0..255, so shifting it back into its own byte
					// rebuilds the ARGB value.
					v |= (sum[s] / div) << (s * 8);
				}
				out[k] = v;
				// Slides the window one step by adding the pixel entering at k+r+1 and removing
				// the one leaving at k-r.
				add(sum, pix[base + clamp(k + r + 1, len) * step], 1);
				add(sum, pix[base + clamp(k - r, len) * step], -1);
			}
			for (int k = 0; k < len; k++) {
				pix[base + k * step] = out[k];
			}
		}
	}

	private static void add(int[] sum, int p, int sign) {
		for (int s = 0; s < 4; s++) {
			sum[s] += sign * ((p >>> (s * 8)) & 0xff);
		}
	}

	private static int clamp(int k, int len) {
		return Math.min(len - 1, Math.max(0, k));
	}
}
