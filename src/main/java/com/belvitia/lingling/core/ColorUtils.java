/*
 * Helpers for 32-bit ARGB colors, with alpha in the top byte. Channels are read as 0..1 fractions
 * and written back through toChannel, which clamps them. blend mixes two colors channel by
 * channel, and the multi-stop blends pick two neighbouring stops, rescale the fraction and call
 * blend. The class also shuffles int arrays and interpolates hues and radian angles the short way
 * round.
 */
package com.belvitia.lingling.core;

import java.util.Random;

public class ColorUtils {
	public static final float alphaFraction(int color) {
		// Moves the byte low, masks it and divides by 255, so 0x80 gives about 0.502.
		return (float)((color>>24)&0xff)/0xff;
	}

	public static final float redFraction(int color) {
		return (float)((color>>16)&0xff)/0xff;
	}

	public static final float greenFraction(int color) {
		return (float)((color>>8)&0xff)/0xff;
	}

	public static final float blueFraction(int color) {
		return (float)((color>>0)&0xff)/0xff;
	}

	public static final int toChannel(float fraction) {
		// Clamps to 0..255 and truncates, so 0.5 gives 127, not 128.
		return fraction<=0 ? 0 : (fraction>=1 ? 0xff : (int)(0xff*fraction));
	}

	public static final int packArgb(byte alpha,byte red,byte green,byte blue) {
		// Masking with 0xff undoes sign extension, so byte -128 packs as 0x80.
		return (alpha&0xff)<<24|(red&0xff)<<16|(green&0xff)<<8|(blue&0xff)<<0;
	}

	public static final short packShort(byte msb,byte lsb) {
		return (short)((msb&0xff)<<8|lsb&0xff);
	}

	public static final int toRgb(float r,float g,float b) {
		return 0xff<<24|toChannel(r)<<16|toChannel(g)<<8|toChannel(b);
	}

	public static final int blend(int a,int b,float bfraction) {
		if(bfraction<=0) return a;
		else if(bfraction>=1) return b;

		float aafraction=alphaFraction(a);
		float arfraction=redFraction(a);
		float agfraction=greenFraction(a);
		float abfraction=blueFraction(a);
		float bafraction=alphaFraction(b);
		float brfraction=redFraction(b);
		float bgfraction=greenFraction(b);
		float bbfraction=blueFraction(b);

		// Alpha is mixed like the colors: bfraction 0.25 with red 255 in a and 0 in b gives 0.75,
		// which is 191.
		float af=aafraction*(1-bfraction)+bafraction*bfraction;
		float rf=arfraction*(1-bfraction)+brfraction*bfraction;
		float gf=agfraction*(1-bfraction)+bgfraction*bfraction;
		float bf=abfraction*(1-bfraction)+bbfraction*bfraction;

		return toChannel(af)<<24|toChannel(rf)<<16|toChannel(gf)<<8|toChannel(bf);
	}

	/** Blends across three color stops: a at 0, b at 0.5, c at 1.
	 */
	public static final int blendThreeColors(int a,int b,int c,float fraction) {
		if(fraction<=0f) return a;
		else if(fraction>=1f) return c;
		else if(fraction<0.5f) {
			fraction=fraction*2f;
			return blend(a,b,fraction);
		} else {
			// Rescales the upper half to 0..1, so 0.75 becomes 0.5, halfway from b to c.
			fraction=(fraction-0.5f)*2f;
			return blend(b,c,fraction);
		}
	}

	public static final int blendFourColors(int a,int b,int c,int d,float fraction) {
		if(fraction<=0f) return a;
		else if(fraction>=1f) return d;
		else if(fraction<0.33333333f) {
			fraction*=3f;
			return blend(a,b,fraction);
		} else if(fraction<0.66666667f) {
			// Each third spans a full blend, so 0.5 maps to about 0.5 between b and c.
			fraction=(fraction-0.33333333f)*3f;
			return blend(b,c,fraction);
		} else {
			fraction=(fraction-0.66666667f)*3f;
			return blend(c,d,fraction);
		}
	}

	public static final int clamp(int c,int min,int max) {
		if(c<min) return min;
		else if(c>max) return max;
		return c;
	}

	public static final void shuffle(int[] vals,Random random) {
		int l=vals.length;
		if(l<3) return;

		for(int i=0;i<l;i++) {
			// j lies in i..l-1, so each slot swaps with itself or a later one; arrays shorter than
			// three, even two-element ones, are left as they are.
			int j=i+random.nextInt(l-i);
			int t=vals[i];
			vals[i]=vals[j];
			vals[j]=t;
		}
	}

	public static final float lerpHue(float a,float b,float bfrac) {
		// With a gap of 180 or more, 360 is added to the smaller hue; a=350, b=10 at 0.5 gives
		// 360, which is not wrapped.
		if(Math.abs(b-a)<180f) {
			return ((1-bfrac)*a+bfrac*b);
		} else if(b>a) {
			return (((1-bfrac)*(a+360f)+bfrac*b));
		} else {
			return (((1-bfrac)*a+bfrac*(b+360f)));
		}
	}

	public static final float lerpAngle(float a,float b,float bfrac) {
		// Brings each angle into 0..2π, counting a negative angle back from 2π, so -π/2 becomes
		// 3π/2.
		a=a>2*Math.PI?(float)(a%(2*Math.PI)):(a<0?(float)(2*Math.PI-(-a)%(2*Math.PI)):a);
		b=b>2*Math.PI?(float)(b%(2*Math.PI)):(b<0?(float)(2*Math.PI-(-b)%(2*Math.PI)):b);

		// Mixes toward whichever of b, b+2π or b-2π is nearest a, then takes % 2π, which keeps a
		// slightly negative mix negative.
		if(Math.abs(a-b)<Math.abs(a-(b+2*Math.PI)) && Math.abs(a-b)<Math.abs(a-(b-2*Math.PI)))
			return (float)(((1-bfrac)*a+bfrac*b)%(2*Math.PI));
		else if(Math.abs(a-(b+2*Math.PI))<Math.abs(a-(b-2*Math.PI)))
			return (float)(((float)((1-bfrac)*a+bfrac*(b+2*Math.PI)))%(2*Math.PI));
		else
			return (float)(((float)((1-bfrac)*a+bfrac*(b-2*Math.PI)))%(2*Math.PI));
	}

}
