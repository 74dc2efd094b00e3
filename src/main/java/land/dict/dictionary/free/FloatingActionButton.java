/*
 * Draws a round button as a custom view: a filled circle in a chosen colour with an optional
 * unscaled bitmap icon centered on it, dimmed to 60% alpha while pressed. The nested Builder
 * collects colour, icon, gravity and dp margins and converts sizes to pixels with the screen
 * density. Its build step creates the view at 72 dp square and adds it straight to the activity's
 * content frame.
 */
package land.dict.dictionary.free;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

public class FloatingActionButton extends View {
	Paint		fillPaint, iconPaint;
	Bitmap		icon;
	
	boolean		pressed;
	
	Context		context;
	
	static final OvershootInterpolator	overshootInterpolator = new OvershootInterpolator();
	static final AccelerateInterpolator	accelerateInterpolator = new AccelerateInterpolator();
	
	public FloatingActionButton(Context context) {
		super(context);
		
		this.pressed = false;
		this.context = context;
		
		initPaints(Color.WHITE);
	}
	
	public void setFloatingActionButtonColor(int color) {
		initPaints(color);
	}
	
	public void setFloatingActionButtonDrawable(Drawable drawable) {
		// Other drawables are drawn into a bitmap of their own size; null leaves the button
		// without an icon.
		if (drawable instanceof BitmapDrawable) {
			this.icon = ((BitmapDrawable)drawable).getBitmap();
		} else if (drawable != null) {
			// Works only for drawables with a positive intrinsic size, since createBitmap rejects
			// a width or height of 0 or below, which shape and colour drawables report as -1. The
			// bitmap keeps that size and is not scaled to the button.
			this.icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
			drawable.draw(new Canvas(icon));
		} else {
			this.icon = null;
		}
		this.invalidate();
	}
	
	public void initPaints(int backgroundColor) {
		// Ensures onDraw runs for this view; the paints are rebuilt on each call, so a new colour
		// replaces the old fill.
		setWillNotDraw(false);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(backgroundColor);
		fillPaint.setStyle(Paint.Style.FILL);
		
		iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Marks the view clickable so that super.onTouchEvent consumes ACTION_DOWN and the rest of
		// the gesture reaches this view and its click listener; set here, it takes effect from the
		// first draw.
		setClickable(true);
		
		// The radius is width / 2.6, so the circle spans about 77% of the width: a 144 px button
		// gets a radius of about 55.4 px and a margin of about 16.6 px on each side.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float)((double)getWidth() / 2.6), fillPaint);
		if (icon != null)
			canvas.drawBitmap(icon, (getWidth() - icon.getWidth()) / 2, (getHeight() - icon.getHeight()) / 2, iconPaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
        // Lowers the alpha while the button is pressed as touch feedback; a cancelled gesture
        // restores it as a release does.
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        	this.setAlpha(1.0f);
        else if(event.getAction() == MotionEvent.ACTION_DOWN)
        	this.setAlpha(0.6f);

		// Click handling and listener dispatch are left to View.
		return super.onTouchEvent(event);
	}
	
	public static class Builder {
		private final Activity	activity;
		private FrameLayout.LayoutParams params;

		Drawable iconDrawable;
		int 	gravity = Gravity.BOTTOM|Gravity.RIGHT;
		int 	backgroundColor;
		int 	buttonSize;

		float 	density = 0;
		public Builder(Activity activity) {
			this.backgroundColor = Color.WHITE;
			this.buttonSize = 0;

			density = activity.getResources().getDisplayMetrics().density;
			// With a density of 3.0, the default 72 dp size becomes 216 px.
			buttonSize = toPixels(72, density);
			params = new FrameLayout.LayoutParams(buttonSize, buttonSize);
			// setGravity only records the value and build copies it onto params, while setMargins
			// writes params at once.
			params.gravity = gravity;
			this.activity = activity;
		}
		/**
		 * Set floating action button gravity.
		 * @param gravity floating action button gravity.
		 */
		public Builder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		/**
		 * Set floating action button margins, given in dp.
		 */
		public Builder setMargins(int left, int top, int right, int bottom) {
			params.setMargins(toPixels(left, density), toPixels(top, density), toPixels(right, density), toPixels(bottom, density));
			return this;
		}

		/**
		 * Set floating action button icon.
		 * @param drawable icon for floating action button.
		 */
		public Builder setIcon(Drawable drawable) {
			this.iconDrawable = drawable;
			return this;
		}

		/**
		 * Set floating action button background color.
		 */
		public Builder setColor(int color) {
			this.backgroundColor = color;
			return this;
		}

		public FloatingActionButton build() {
			FloatingActionButton floatingActionButton = new FloatingActionButton(activity);

			floatingActionButton.setFloatingActionButtonColor(backgroundColor);
			floatingActionButton.setFloatingActionButtonDrawable(iconDrawable);
			params.gravity = gravity;

			// Adds the button to the activity's content frame on top of its existing children,
			// which is why params are FrameLayout.LayoutParams.
			ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);

			contentView.addView(floatingActionButton, params);

			return floatingActionButton;
		}
		/**
		 * Rounds to the nearest pixel by adding 0.5 before truncating: 72 dp at density 1.5 is 108
		 * + 0.5, giving 108, and 5 dp gives 7.5 + 0.5 = 8.
		 */
		private int toPixels(int dp, float density) {
			return (int)(dp * density + 0.5f);
		}

	}
}
