/*
 * Reads a GIF stream fully into memory and closes it, then parses it with Glide's header parser
 * and standard decoder. Each decoded frame is added with its delay to this AnimationDrawable,
 * which loops and starts at once. BitmapProvider gives the decoder fresh bitmaps and arrays and
 * takes nothing back.
 */
package com.dravavex.rajatracker.development.animation;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An AnimationDrawable holding every frame of a GIF with its delay, looping.
 */
public class GifAnimationDrawable extends AnimationDrawable {

	public GifAnimationDrawable(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((length = is.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		is.close();
		byte[] data = out.toByteArray();

		StandardGifDecoder decoder = new StandardGifDecoder(new BitmapProvider());
		decoder.setData(new GifHeaderParser().setData(data).parseHeader(), data);
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			// advance comes first because the decoder starts before frame 0; after it,
			// getNextDelay and getNextFrame both refer to that same frame.
			decoder.advance();
			int delay = decoder.getNextDelay();
			addFrame(new BitmapDrawable(decoder.getNextFrame()), delay);
		}
		setOneShot(false);
		start();
	}

	private static class BitmapProvider implements GifDecoder.BitmapProvider {
		@Override
		public Bitmap obtain(int width, int height, Bitmap.Config config) {
			return Bitmap.createBitmap(width, height, config);
		}

		@Override
		public void release(Bitmap bitmap) {
		}

		@Override
		public byte[] obtainByteArray(int size) {
			return new byte[size];
		}

		@Override
		public void release(byte[] bytes) {
		}

		@Override
		public int[] obtainIntArray(int size) {
			return new int[size];
		}

		@Override
		public void release(int[] array) {
		}
	}
}
