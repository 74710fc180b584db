/*
 * Rotates a view about its Y axis from fromDegrees to toDegrees around the pivot point given to
 * the constructor. The Camera is created in initialize, so applyTransformation depends on
 * initialize having run first.
 */
package com.evrarel.eframe;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {

	private float currentDepth;
	private Camera camera;
	private float fromDegrees;
	private float toDegrees;
	private float pivotX;
	private float pivotY;
	private float previousDepth;
	
	public FlipAnimation(float fromDegree, float toDegree, float x, float y)
	{
		fromDegrees = fromDegree;
		toDegrees = toDegree;
		previousDepth = 0.0F;
		currentDepth = 0.0F;
		pivotX = x;
		pivotY = y;
	}
	
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear interpolation: for example, from 0 to 90 at interpolatedTime 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		float centerX = pivotX;
		float centerY = pivotY;
		Matrix matrix = t.getMatrix();
		// At or beyond ±76 degrees the angle snaps to ±90, edge-on, and the depth translation is
		// skipped.
		if (degrees <= -76F)
		{
			degrees = -90F;
			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
		}
		else
		if (degrees >= 76F)
		{
			degrees = 90F;
			camera.save();
			camera.rotateY(90F);
			camera.getMatrix(matrix);
			camera.restore();
		} else
		{
			camera.save();
			// The camera moves along z by pivotX, rotates, then moves back, so pivotX also serves
			// as the depth of the rotation.
			camera.translate(0.0F, 0.0F, centerX);
			camera.rotateY(degrees);
			camera.translate(0.0F, 0.0F, -centerX);
			camera.getMatrix(matrix);
			camera.restore();
		}
		// Shifting to the pivot before and back after makes the rotation turn around the pivot
		// instead of the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
	
	public final void initialize(int width, int height, int parentWidth, int parentHeight){
		super.initialize(width, height, parentWidth, parentHeight);
		// A new Camera is made on each initialize, replacing any earlier one.
		camera = new Camera();
	}
}
