/*
 * Holds the start position, size and a private bitmap snapshot for a download animation, exposed
 * through the IAnimationPosParam getters and setters. Both constructors treat posY as the vertical
 * middle of the box and copy the image, so later changes to the caller's bitmap do not reach this
 * object.
 */
package com.cmcm.picks.down.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class AnimationPosParam implements IAnimationPosParam {
	public int fromX = 0;
	public int fromY = 0;

	public int width = 0;
	public int height = 0;
	public Bitmap bitmap = null;

	public AnimationPosParam(int posX, int posY, int width, int height,
			Drawable d) {

		this.fromX = posX;
		// For posY 100 and height 40, fromY is 80; integer division means height 41 also gives 80.
		this.fromY = posY - height / 2;
		this.width = width;
		this.height = height;
		setBitmap(d);
	}

	public AnimationPosParam(int posX, int posY, int width, int height,
			Bitmap bm) {
		this.fromX = posX;
		this.fromY = posY - height / 2;
		this.width = width;
		this.height = height;
		this.bitmap = copyBitmap(bm);
	}

	/**
	 * Only a BitmapDrawable yields an image; any other Drawable, or one with no bitmap, leaves
	 * bitmap null.
	 */
	private void setBitmap(Drawable d) {
		Bitmap bm = null;
		if (null == d || null == d)
			return;
		if (!(d instanceof BitmapDrawable))
			return;

		bm = ((BitmapDrawable) d).getBitmap();
		if (null != bm)
			bitmap = copyBitmap(bm);
	}

	@Override
	public int getFromX() {
		return fromX;
	}

	@Override
	public void setFromX(int fromX) {
		this.fromX = fromX;
	}

	@Override
	public int getFromY() {
		return fromY;
	}

	@Override
	public void setFromY(int fromY) {
		this.fromY = fromY;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		// Stores the reference as given, unlike the constructors, which copy.
		this.bitmap = bitmap;
	}

	@Override
	public Object realObj() {
		return this;
	}

	/**
	 * Returns a same-sized ARGB_8888 copy drawn onto a new canvas, or null for a null or
	 * zero-sized source or when memory runs out, so callers must allow a null bitmap.
	 */
	private Bitmap copyBitmap(Bitmap bm) {
		Bitmap cpBm = null;
		Paint paint = null;
		Canvas c = null;
		if (null == bm || bm.getHeight() <= 0 || bm.getWidth() <= 0) {
			return cpBm;
		}

		try {
			cpBm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
					Bitmap.Config.ARGB_8888);
			paint = new Paint();
			c = new Canvas(cpBm);
			c.drawBitmap(bm, 0, 0, paint);
		} catch (OutOfMemoryError e) {
			cpBm = null;
		}
		return cpBm;
	}
}
