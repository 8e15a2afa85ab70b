package org.lorrerex.library.helper;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterGenerator {

	/**
	 * @param degrees the angle which the hue will be rotated by, clamped to [-180, 180]
	 * @param saturation
	 *            A value of 0 completely desaturates the image, 1 keeps the
	 *            original saturation
	 * @return ColorMatrixColorFilter which transforms the colour space while
	 *         preserving brightness
	 */
	public static ColorFilter adjustHue(float degrees, float saturation) {
		ColorMatrix m = new ColorMatrix();
		m.setSaturation(saturation);
		adjustHue(m, degrees);
		return new ColorMatrixColorFilter(m);
	}

	public static void adjustHue(ColorMatrix cm, float value) {
		// Clamps to [-180, 180] and converts to radians. For example, 90 becomes π/2 ≈ 1.5708.
		value = cleanValue(value, 180F) / 180F * (float) Math.PI;
		// Zero rotation leaves cm as it is, so only the saturation applies.
		if(value == 0) {
			return;
		}
		float cosVal = (float) Math.cos(value);
		float sinVal = (float) Math.sin(value);
		// These weights sum to 1.0, which keeps grey pixels grey under any rotation.
		float lumR = 0.213F;
		float lumG = 0.715F;
		float lumB = 0.072F;
		float[] mat = new float[]
		{
			lumR + cosVal * (1 - lumR) + sinVal * (- lumR), lumG + cosVal * (- lumG) +
			sinVal * (- lumG), lumB + cosVal * (- lumB) + sinVal * (1 - lumB), 0, 0,
			lumR + cosVal * (- lumR) + sinVal * (0.143F), lumG + cosVal * (1 - lumG) +
			sinVal * (0.14F), lumB + cosVal * (- lumB) + sinVal * (- 0.283F), 0, 0,
			lumR + cosVal * (- lumR) + sinVal * (- (1 - lumR)), lumG + cosVal *
			(- lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal *
			(lumB), 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1
		};
		// postConcat applies the hue rotation after the saturation already set in cm.
		cm.postConcat(new ColorMatrix(mat));
	}

	protected static float cleanValue(float p_val, float p_limit) {
		return Math.min(p_limit, Math.max(- p_limit, p_val));
	}
}
