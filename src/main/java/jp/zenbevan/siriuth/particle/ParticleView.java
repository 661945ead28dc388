/*
 * Animates a field of stars that fly outward from the screen centre. onStart clamps the inherited
 * settings and seeds parallel per-star arrays, all indexed by star. It then picks an updater for
 * the motion model and a painter for the look. onStop fills the colour array and the stroke cap.
 * On each frame, update advances the arrays through the chosen updater, and draw clears the canvas
 * with translucent black before the painter reads those same arrays. Star i's coordinates sit in
 * positions at slots 2i and 2i+1.
 */
package jp.zenbevan.siriuth.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.TypedValue;

import java.util.Locale;
import java.util.Random;

import jp.zenbevan.siriuth.particle.StarFieldBase.Painter;
import jp.zenbevan.siriuth.particle.StarFieldBase.SpecialDay;
import jp.zenbevan.siriuth.particle.StarFieldBase.Updatable;

public class ParticleView
	extends StarFieldSettings
{
	/**
	 * ARGB colour per star, filled in onStop and refreshed by the updaters when blink or
	 * centerTransparent is set; sized to maxStarCount so any clamped starCount fits.
	 */
	private int[] colors = new int[maxStarCount];
	/// 間引き間隔
	private int step = 1;
	/**
	 * Distance in pixels of each star from the screen centre, measured along its angle.
	 */
	private float[] distances = new float[maxStarCount];
	// 角度
	private float[] angles = new float[maxStarCount];
	/**
	 * Pixels a star moves per update; with acceleration on it is multiplied by 1 +
	 * accelerationRatio / 1000 each update, so a ratio of 10 gives 1.01.
	 */
	private float[] speeds = new float[maxStarCount];
	/**
	 * Stroke width for point painters, or scale factor of the bitmap for the bitmap painters.
	 */
	private float[] sizes = new float[maxStarCount];
	// 座標、横縦の順
	private float[] positions = new float[maxStarCount * 2];
	// 星の初期距離
	private float[] startDistances = new float[maxStarCount];
	// 星の移動ステップ
	private int[] stepCounts = new int[maxStarCount];
	private boolean ready = false;
	private Random random = new Random();
	private Paint paint = new Paint();
	/**
	 * Decoded only for special days; any previous bitmap is recycled before a new decode and in
	 * release.
	 */
	private Bitmap bitmap = null;
	/**
	 * Covers the whole bitmap; targetRect is reused for every star so draw allocates nothing per
	 * star.
	 */
	private Rect sourceRect;
	private Rect targetRect;
	SpecialDay event;
	private Paint statusPaint = new Paint();
	/**
	 * Uptime of the previous draw; 0 before the first call, which makes the first fps read 0.
	 */
	private long lastDrawTime = 0;

	public ParticleView( Context context )
	{
		super( context );
		statusPaint.setColor( Color.WHITE );
		statusPaint.setTextSize( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics() ) );
	}

	@Override
	public void draw( Canvas canvas )
	{
		// Black with alpha 255 - afterImage, so the previous frame shows through as a trail;
		// afterImage 200 paints alpha 55 over it.
		canvas.drawColor( (255 - afterImage) << 24 );
		if ( painter != null ) {
			painter.draw( canvas );
		}
		// The status line: star count and frames per second measured between draw calls.
		long now = SystemClock.uptimeMillis();
		if ( showStatus ) {
			// A 20 ms gap between calls gives 50.0; the guards avoid dividing by zero on the first
			// call or on a repeated timestamp.
			float fps = ( lastDrawTime > 0 && now > lastDrawTime ) ? 1000f / ( now - lastDrawTime ) : 0;
			// ascent is negative, so subtracting it moves the baseline down and puts the top of
			// the text at posY.
			canvas.drawText( String.format( Locale.US, "%d stars  %.1f fps", starCount, fps ),
					posX, posY - statusPaint.ascent(), statusPaint );
		}
		lastDrawTime = now;
	}

	@Override
	synchronized public void onStart()
	{
		super.onStart();
		started = true;
		
		// The upper clamp runs before the lower one, so starCount ends between 100 and
		// maxStarCount only when maxStarCount is at least 100. Every per-star array has
		// maxStarCount slots.
		if (starCount > maxStarCount) {
			starCount = maxStarCount;
		}
		if (starCount < 100) {
			starCount = 100;
		}
		// Keeping min at least 1 and max at least min makes the nextInt bound starMaxSize -
		// starMinSize + 1 positive and the speed ranges non-negative.
		if (starMinSize < 1) {
			starMinSize = 1;
		}
		if (starMaxSize < starMinSize) {
			starMaxSize = starMinSize;
		}
		if (starMinSpeed < 1) {
			starMinSpeed = 1;
		}
		if (starMaxSpeed < starMinSpeed) {
			starMaxSpeed = starMinSpeed;
		}
		// 色のばらつき幅
		if (colorDepth <= 0) {
			// nextInt(colorDepth) needs a positive bound; each channel then falls in 255 -
			// colorDepth to 254, so 64 gives 191 to 254.
			colorDepth = 1;
		}
		// starType 0 moves stars by accumulated distance; any other value recomputes distance from
		// a step count.
		updater = starType == 0 ? new LoopUpdater() : new PathUpdater();
		// A random angle is drawn, and the distance is random up to the nearer screen edge along
		// that ray.
		if (starType != 1) {
			for ( int i = 0; i < starCount; i++ ) {
				angles[i] = random.nextFloat() * (float)Math.PI * 2;
				speeds[i] = random.nextFloat()
					* (starMaxSpeed - starMinSpeed) + starMinSpeed + 0.1f;
				if (starSizeVariable) {
					sizes[i] = starMaxSize;
				} else {
					sizes[i] = random.nextInt(starMaxSize - starMinSize + 1) + starMinSize;
				}
				// These are the distances along the ray to the vertical and horizontal edges; on a
				// 1080 by 1920 view at angle 0, left is 540 and top is infinite because sin is 0,
				// so the minimum is 540.
				float left = (float)Math.abs( (originX / 2) / Math.cos( angles[i] ) );
				float top = (float)Math.abs( (originY / 2) / Math.sin( angles[i] ) );
				distances[i] = random.nextFloat() * (left < top ? left : top);
				// Steps a star forward from a random spot inside maxCenterSize for at most 200
				// accelerating steps until it reaches distances[i], so its speed matches a star
				// that has flown that far.
				if ( acceleration ) {
					// 現在の距離に見合う加速後の速度を求める
					float speed = random.nextFloat()
							* (starMaxSpeed - starMinSpeed) + starMinSpeed + 0.1f;
					float distance = random.nextFloat() * maxCenterSize;
					int loopCount = 0;
					while ( loopCount < 200 ) {
						distance += speed;
						speed *= accelerationRatio * 0.001f + 1;
						if (distance >= distances[i]) {
							break;
						}
						loopCount++;
					}
					speeds[i] = speed;
				} else {
					speeds[i] = random.nextFloat()
						* (starMaxSpeed - starMinSpeed) + starMinSpeed + 0.1f;
				}
			}
		} else {
			// 中央からの距離の限界
			double maxDistance = Math.sqrt( Math.pow( originX, 2 ) + Math.pow( originY, 2 ) ) / 2;
			double centerX = originX / 2.0;
			double centerY = originY / 2.0;
			for ( int i = 0; i < starCount; i++ ) {
				positions[i * 2] = random.nextFloat() * originX;
				positions[i * 2 + 1] = random.nextFloat() * originY;
				angles[i] = (float)Math.atan2( positions[i * 2 + 1] - originY / 2,
						positions[i * 2] - originX / 2 );
				speeds[i] = starMinSpeed
					+ random.nextFloat() * (starMaxSpeed - starMinSpeed);
				if (starSizeVariable) {
					sizes[i] = starMaxSize;
				} else {
					sizes[i] = random.nextInt(starMaxSize - starMinSize + 1) + starMinSize;
				}
				startDistances[i] = (float)Math.sqrt(
						Math.pow( positions[i * 2] - centerX, 2 )
							+ Math.pow( positions[i * 2 + 1] - centerY, 2 ) );
				distances[i] = startDistances[i];
				stepCounts[i] = 0;
				distances[i] = startDistances[i]
					+ random.nextFloat() * (float)(maxDistance - startDistances[i]);
				// Counts whole steps until a random target between start and half the diagonal is
				// passed, then snaps the distance to start + steps * speed, the same formula
				// PathUpdater uses; start 100, target 130, speed 7 gives 5 steps and distance 135.
				while ( distances[i] > startDistances[i] + stepCounts[i] * speeds[i] ) {
					if (acceleration) {
						speeds[i] *= 1 + accelerationRatio * 0.001f;
					}
					stepCounts[i]++;
				}
				if (acceleration) {
					speeds[i] *= 1 + accelerationRatio * 0.001f;
				}
				distances[i] = startDistances[i] + stepCounts[i] * speeds[i];
				// Size grows linearly from starMinSize at the start distance to starMaxSize at
				// half the diagonal.
				if (starSizeVariable) {
					sizes[i] = (float)(starMinSize + (starMaxSize - starMinSize)
							* ((distances[i] - startDistances[i])
								/ (maxDistance - startDistances[i])));
				}
				positions[i * 2] = (float)(distances[i] * Math.cos( angles[i] ) + centerX);
				positions[i * 2 + 1] = (float)(distances[i] * Math.sin( angles[i] ) + centerY);
			}
		}
		// Nine starts in ten get NoEvent; otherwise the current special day decides.
		event = ( random.nextInt( 10 ) != 0 ) ? SpecialDay.NoEvent : currentSpecialDay();
		if ( SpecialDay.Halloween == event ) {
			if ( bitmap != null ) {
				bitmap.recycle();
				bitmap = null;
			}
			bitmap = BitmapFactory.decodeResource( context.getResources(), random.nextBoolean() ? ResourceIds.DrawableIds.kabotya : ResourceIds.DrawableIds.kabotya2 );
			sourceRect = new Rect( 0, 0, bitmap.getWidth(), bitmap.getHeight() );
			targetRect = new Rect();
			painter = new IconDrawer();
			// Returning here keeps the bitmap painter from being replaced by a point painter
			// below.
			return;
		} else if ( SpecialDay.ChristmasEve == event || SpecialDay.Christmas == event ) {
			if ( bitmap != null ) {
				bitmap.recycle();
				bitmap = null;
			}
			bitmap = BitmapFactory.decodeResource( context.getResources(), ResourceIds.DrawableIds.star2 );
			sourceRect = new Rect( 0, 0, bitmap.getWidth(), bitmap.getHeight() );
			targetRect = new Rect();
			painter = new BitmapDrawer();
			return;
		}
		// Blink takes priority over centerTransparent when choosing the point painter.
		if ( blink ) {
			painter = new ColorPointDrawer();
		} else if ( centerTransparent ) {
			painter = new PointDrawer();
		} else {
			painter = new WhitePointDrawer();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// 色設定
		for ( int i = 0; i < starCount; i++ ) {
			if ( centerTransparent ) {
				// 中央で透明
				int afterDistance = (int) (distances[i] - startDistances[i]);
				if ( blink ) {
					if ( color ) {
						colors[i] = Color.argb(
										afterDistance < 128 ? random.nextInt( afterDistance >= 1 ? afterDistance * 2 : 1 ) : random.nextInt( 256 ),
										(255 - colorDepth) + random.nextInt( colorDepth ),
										(255 - colorDepth) + random.nextInt( colorDepth ),
										(255 - colorDepth) + random.nextInt( colorDepth ) );
					} else {
						// One random value in all three channels gives a grey of random
						// brightness.
						int alpha = random.nextInt( 256 );
						colors[i] = ((afterDistance < 128 ? afterDistance * 2 : 255) << 24)
										| (alpha << 16) | (alpha << 8) | alpha;
					}
				} else {
					if ( color ) {
						colors[i] = Color.argb(
										afterDistance < 128 ? random.nextInt( afterDistance >= 1 ? afterDistance * 2 : 1 ) : 255,
										(255 - colorDepth) + random.nextInt( colorDepth ),
										(255 - colorDepth) + random.nextInt( colorDepth ),
										(255 - colorDepth) + random.nextInt( colorDepth ) );
					} else {
						// Keeps RGB white and sets only the distance-based alpha.
						colors[i] = ((afterDistance < 128 ? afterDistance * 2 : 255) << 24)
										| 0x00ffffff;
					}
				}
			} else {
				if ( blink ) {
					if ( color ) {
						colors[i] = Color.argb(
										random.nextInt( 256 ),
										(255 - colorDepth) + random.nextInt( colorDepth ),
										(255 - colorDepth) + random.nextInt( colorDepth ),
										(255 - colorDepth) + random.nextInt( colorDepth ) );
					} else {
						int alpha = random.nextInt( 256 );
						colors[i] = (255 << 24)
										| (alpha << 16) | (alpha << 8) | alpha;
					}
				} else {
					if ( color ) {
						colors[i] = Color.rgb(
										(255 - colorDepth) + random.nextInt( colorDepth ),
										(255 - colorDepth) + random.nextInt( colorDepth ),
										(255 - colorDepth) + random.nextInt( colorDepth ) );
					} else {
						colors[i] = Color.rgb( 255, 255, 255 );
					}
				}
			}
		}
		// Shape 1 draws round points; any other value draws square points.
		paint.setStrokeCap( shape == 1 ? Paint.Cap.ROUND : Paint.Cap.SQUARE );
	}

	@Override
	public void update()
	{
		// Null until onStart assigns an updater.
		if ( updater != null ) {
			updater.update();
		}
	}

	@Override
	public void release()
	{
		if ( bitmap != null ) {
			bitmap.recycle();
			bitmap = null;
		}
		sourceRect = null;
		targetRect = null;
		// The bitmap is recycled before the superclass release runs.
		super.release();
	}

	/**
	 * Chosen when neither blink nor centerTransparent is set; without colour every star is drawn
	 * white at full alpha regardless of colors.
	 */
	class WhitePointDrawer implements Painter
	{
		@Override
		public void draw( Canvas canvas )
		{
			if ( color ) {
				// カラー設定時
				for ( int i = 0; i < starCount / step; i++ ) {
					paint.setStrokeWidth( sizes[i] );
					paint.setColor( colors[i] );
					canvas.drawPoint( posX + positions[i * 2], posY + positions[i * 2 + 1], paint );
				}
			} else {
				paint.setColor( Color.WHITE );
				for ( int i = 0; i < starCount / step; i++ ) {
					paint.setStrokeWidth( sizes[i] );
					canvas.drawPoint( posX + positions[i * 2], posY + positions[i * 2 + 1], paint );
				}
			}
		}
	}

	/**
	 * Chosen for centerTransparent without blink, so the per-star alpha from colors produces the
	 * fade near the centre.
	 */
	class PointDrawer implements Painter
	{
		@Override
		public void draw( Canvas canvas )
		{
			for ( int i = 0; i < starCount / step; i++ ) {
				paint.setStrokeWidth( sizes[i] );
				paint.setColor( colors[i] );
				canvas.drawPoint( posX + positions[i * 2], posY + positions[i * 2 + 1], paint );
			}
		}
	}

	/**
	 * Chosen whenever blink is set; all four branches draw each point with its stored colour and
	 * size.
	 */
	class ColorPointDrawer implements Painter
	{
		@Override
		public void draw( Canvas canvas )
		{
			if ( color ) {
				// カラー設定時
				if ( centerTransparent ) {
					for ( int i = 0; i < starCount / step; i++ ) {
						paint.setStrokeWidth( sizes[i] );
						paint.setColor( colors[i] );
						canvas.drawPoint( posX + positions[i * 2], posY + positions[i * 2 + 1], paint );
					}
				} else {
					for ( int i = 0; i < starCount / step; i++ ) {
						paint.setStrokeWidth( sizes[i] );
						paint.setColor( colors[i] );
						canvas.drawPoint( posX + positions[i * 2], posY + positions[i * 2 + 1], paint );
					}
				}
			} else {
				if ( centerTransparent ) {
					for ( int i = 0; i < starCount / step; i++ ) {
						paint.setStrokeWidth( sizes[i] );
						paint.setColor( colors[i] );
						canvas.drawPoint( posX + positions[i * 2], posY + positions[i * 2 + 1], paint );
					}
				} else {
					for ( int i = 0; i < starCount / step; i++ ) {
						paint.setStrokeWidth( sizes[i] );
						paint.setColor( colors[i] );
						canvas.drawPoint( posX + positions[i * 2], posY + positions[i * 2 + 1], paint );
					}
				}
			}
		}
	}

	/**
	 * Draws the bitmap scaled by the star's size and centred on it; a 32 by 32 image with size 3
	 * fills a 96 by 96 rectangle.
	 */
	class BitmapDrawer implements Painter
	{
		@Override
		public void draw( Canvas canvas )
		{
			if ( bitmap == null ) {
				return;
			}
			paint.setColor( Color.WHITE );
			// Only a tenth of the stars become images; with 100 stars, 10 are drawn.
			for ( int i = 0; i < starCount / step / 10; i++ ) {
				int height = (int)(sourceRect.height() * sizes[i]);
				int width = (int)(sourceRect.width() * sizes[i]);
				targetRect.set( (int) (posX + positions[i * 2] - width / 2),
						(int) (posY + positions[i * 2 + 1] - height / 2),
						(int) (posX + positions[i * 2] + width / 2),
						(int) (posY + positions[i * 2 + 1] + height / 2) );
				canvas.drawBitmap( bitmap, sourceRect, targetRect, paint );
			}
		}
	}

	/**
	 * Draws in the same way as BitmapDrawer and is used for the Halloween images.
	 */
	class IconDrawer implements Painter
	{
		@Override
		public void draw( Canvas canvas )
		{
			if ( bitmap == null ) {
				return;
			}
			paint.setColor( Color.WHITE );
			for ( int i = 0; i < starCount / step / 10; i++ ) {
				int height = (int)(sourceRect.height() * sizes[i]);
				int width = (int)(sourceRect.width() * sizes[i]);
				targetRect.set( (int) (posX + positions[i * 2] - width / 2),
						(int) (posY + positions[i * 2 + 1] - height / 2),
						(int) (posX + positions[i * 2] + width / 2),
						(int) (posY + positions[i * 2 + 1] + height / 2) );
				canvas.drawBitmap( bitmap, sourceRect, targetRect, paint );
			}
		}
	}
	
	/**
	 * Moves each star outward by its speed and recomputes its screen point from angle and
	 * distance. A star that leaves the view respawns at a random angle inside maxCenterSize. This
	 * covers maxStarCount / step slots per pass rather than only starCount.
	 */
	class LoopUpdater implements Updatable
	{
		@Override
		public void update()
		{
			// 星の位置更新
			int point = 0;
			float centerX = originX / 2;
			float centerY = originY / 2;
			double maxDistance = Math.sqrt( Math.pow( originX, 2 ) + Math.pow( originY, 2 ) ) / 2;
			// point keeps counting across every pass of i up to maxStarCount, while j restarts
			// each pass. With step 1 the two are equal.
			for ( int i = 0; i < step; i++ ) {
				for ( int j = 0; j < maxStarCount / step; j++ ) {
					// 位置変化
					distances[point] += speeds[point];
					if ( acceleration ) {
						speeds[point] *= 1 + accelerationRatio * 0.001f;
					}
					positions[j * 2] = (float)(distances[point]
							* Math.cos( angles[point] ) + centerX);
					positions[j * 2 + 1] = (float)(distances[point]
							* Math.sin( angles[point] ) + centerY);
					if ( starSizeVariable ) {
						sizes[j] = (float)(starMinSize + (starMaxSize - starMinSize)
								* ((distances[j] - startDistances[j])
									/ (maxDistance - startDistances[j])));
					}
					// Off-screen means outside the half-open box from 0 to originX and from 0 to
					// originY.
					if ( 0 > positions[j * 2] || originX <= positions[j * 2]
							|| 0 > positions[j * 2 + 1] || originY <= positions[j * 2 + 1] ) {
						if ( acceleration ) {
							speeds[j] = random.nextFloat()
									* (starMaxSpeed - starMinSpeed) + starMinSpeed + 0.1f;
						}
						// The respawn distance also becomes the new start distance, so
						// afterDistance restarts at 0 and the fade-in repeats.
						startDistances[point] = random.nextFloat() * maxCenterSize;
						distances[point] = startDistances[point];
						angles[point] = random.nextFloat() * (float)Math.PI * 2;
						positions[j * 2] = (float)(distances[point]
								* Math.cos( angles[point] ) + centerX);
						positions[j * 2 + 1] = (float)(distances[point]
								* Math.sin( angles[point] ) + centerY);
						if ( starSizeVariable ) {
							sizes[j] = starMinSize;
						} else {
							sizes[j] = random.nextFloat() * (starMaxSize - starMinSize) + starMinSize;
						}
					}
					if ( centerTransparent ) {
						// 中央で透明
						int afterDistance = (int)(distances[j] - startDistances[j]);
						if ( blink ) {
							if ( color ) {
								colors[j] = Color.argb(
												afterDistance < 128 ? random.nextInt( afterDistance >= 1 ? afterDistance * 2 : 1 ) : random.nextInt( 256 ),
												(255 - colorDepth) + random.nextInt( colorDepth ),
												(255 - colorDepth) + random.nextInt( colorDepth ),
												(255 - colorDepth) + random.nextInt( colorDepth ) );
							} else {
								int alpha = random.nextInt( 256 );
								colors[j] = ((afterDistance < 128 ? afterDistance * 2 : 255) << 24)
												| (alpha << 16) | (alpha << 8) | alpha;
							}
						} else {
							// Without blink, only the alpha byte changes and the RGB stored
							// earlier is kept.
							colors[j] = ((afterDistance < 128 ? afterDistance * 2 : 255) << 24)
											| (colors[j] & 0x00ffffff);
						}
					} else if ( blink ) {
						if ( color ) {
							colors[j] = Color.argb(
											random.nextInt( 256 ),
											(255 - colorDepth) + random.nextInt( colorDepth ),
											(255 - colorDepth) + random.nextInt( colorDepth ),
											(255 - colorDepth) + random.nextInt( colorDepth ) );
						} else {
							int alpha = random.nextInt( 256 );
							colors[j] = (255 << 24)
											| (alpha << 16) | (alpha << 8) | alpha;
						}
					}
					point++;
				}
			}
		}
	}

	/**
	 * Recomputes each star's distance as start + stepCount * speed instead of accumulating it. A
	 * star that leaves the view respawns at a random screen point with a fresh angle, speed and
	 * start distance. Colours are refreshed with the same rules as onStop.
	 */
	class PathUpdater implements Updatable
	{
		@Override
		public void update()
		{
			// 星の位置更新
			double maxDistance = Math.sqrt( Math.pow( originX, 2 ) + Math.pow( originY, 2 ) ) / 2;
			double centerX = originX / 2.0;
			double centerY = originY / 2.0;
			for ( int i = 0; i < starCount; i++ ) {
				if ( acceleration ) {
					speeds[i] *= 1 + accelerationRatio * 0.001f;
				}
				// stepCounts is read before it is incremented, so the first update after a reset
				// draws the star at its start point.
				distances[i] = startDistances[i] + stepCounts[i] * speeds[i];
				if ( starSizeVariable ) {
					sizes[i] = (float)(starMinSize + (starMaxSize - starMinSize)
							* ((distances[i] - startDistances[i])
								/ (maxDistance - startDistances[i])));
				}
				positions[i * 2] = (float)(distances[i] * Math.cos( angles[i] ) + centerX);
				positions[i * 2 + 1] = (float)(distances[i] * Math.sin( angles[i] ) + centerY);
				stepCounts[i]++;
				if ( 0 > positions[i * 2] || originX <= positions[i * 2]
						|| 0 > positions[i * 2 + 1] || originY <= positions[i * 2 + 1] ) {
					// The respawned star's start distance is measured from the centre to the new
					// point, and its step count restarts at 0.
					positions[i * 2] = random.nextFloat() * originX;
					positions[i * 2 + 1] = random.nextFloat() * originY;
					angles[i] = (float)Math.atan2( positions[i * 2 + 1] - originY / 2,
							positions[i * 2] - originX / 2 );
					speeds[i] = starMinSpeed
						+ (random.nextFloat() * (starMaxSpeed - starMinSpeed));
					startDistances[i] = (float)Math.sqrt(
							Math.pow( positions[i * 2] - centerX, 2 )
								+ Math.pow( positions[i * 2 + 1] - centerY, 2 ) );
					distances[i] = startDistances[i];
					stepCounts[i] = 0;
					if ( starSizeVariable ) {
						sizes[i] = starMinSize;
					} else {
						sizes[i] = random.nextFloat()
							* (starMaxSize - starMinSize) + starMinSize;
					}
				}
				if ( centerTransparent ) {
					// 中央で透明
					int afterDistance = (int) (distances[i] - startDistances[i]);
					if ( blink ) {
						if ( color ) {
							colors[i] = Color.argb(
											afterDistance < 128 ? random.nextInt( afterDistance >= 1 ? afterDistance * 2 : 1 ) : random.nextInt( 256 ),
											(255 - colorDepth) + random.nextInt( colorDepth ),
											(255 - colorDepth) + random.nextInt( colorDepth ),
											(255 - colorDepth) + random.nextInt( colorDepth ) );
						} else {
							int alpha = random.nextInt( 256 );
							colors[i] = ((afterDistance < 128 ? afterDistance * 2 : 255) << 24)
											| (alpha << 16) | (alpha << 8) | alpha;
						}
					} else {
						// Keeps the existing RGB and replaces only alpha, which reaches 255 once
						// the star is 128 pixels past its start.
						colors[i] = ((afterDistance < 128 ? afterDistance * 2 : 255) << 24)
										| (colors[i] & 0x00ffffff);
					}
				} else if ( blink ) {
					if ( color ) {
						colors[i] = Color.argb(
										random.nextInt( 256 ),
										(255 - colorDepth) + random.nextInt( colorDepth ),
										(255 - colorDepth) + random.nextInt( colorDepth ),
										(255 - colorDepth) + random.nextInt( colorDepth ) );
					} else {
						int alpha = random.nextInt( 256 );
						colors[i] = (255 << 24)
										| (alpha << 16) | (alpha << 8) | alpha;
					}
				}
			}
		}
	}
}
