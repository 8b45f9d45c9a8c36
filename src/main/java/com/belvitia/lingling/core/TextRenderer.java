/*
 * Draws text, tinted bitmaps, rectangles and arcs onto an Android canvas through one shared Paint,
 * whose typeface, size, color, filter and alignment each call overwrites. A canvas must be
 * attached with attachCanvas before any drawing call and released with flush. In offscreen mode
 * drawing goes into a cache bitmap half the target's size, which flush scales onto the target.
 * setFont picks one of seven typefaces, each with its own baseline offset, and wrapText, the line
 * and fit methods measure with whatever font was set last.
 */
package com.belvitia.lingling.core;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;

import java.util.LinkedList;
import java.util.List;

public final class TextRenderer {

  /**
   * Index into typefaces and fontOffsets chosen by the last setFont; drawTextAligned reads its
   * offset.
   */
  private int      fontIndex;
  /**
   * Remembers the setTextQuality choice so setBitmapFiltering(true) can restore it.
   */
  private boolean  filterBitmap;
  private boolean  rightToLeft;
  private boolean  invertWhite;

  private boolean  offscreen;
  private Canvas   targetCanvas;
  private Bitmap   cacheBitmap;
  private Canvas   cacheCanvas;
  private Rect     bounds;

  private AssetManager assets;

  private Typeface[] typefaces;
  private float[] fontOffsets;

  private Paint       paint;
  private Canvas      canvas;

  /**
   * Stands in for any null rect argument; in offscreen mode it is half the target size and is also
   * the region of the cache that flush copies out.
   */
  private Rect        defaultRect;
  private Matrix      baseMatrix;


  /**
   * Returns the index of the nearest space or zero-width space at or after current + 1, or -1 when
   * neither occurs.
   */
  private int findBreak(String s, int current)
  {
    int spaceBreak = s.indexOf(' ', current + 1);
    int zwspBreak = s.indexOf('\u200b', current + 1);

    if (spaceBreak < 0) {
      // No more spaces?
      return zwspBreak;
    }
    else {
      // We have a space break, is there a zwsp sooner?
      if (zwspBreak < 0) {
        return spaceBreak;
      }
      else {
        return Math.min(spaceBreak, zwspBreak);
      }
    }
  }


  public TextRenderer(AssetManager man) {

    fontIndex = 0;
    filterBitmap = true;

    paint = new Paint();
    canvas = null;
    invertWhite = false;
    offscreen = false;

    defaultRect = new Rect(0,0,100,100);
    baseMatrix = new Matrix();

    assets = man;
    // Seven slots; setFont maps any index of 7 or more to slot 0.
    typefaces = new Typeface[7];
    fontOffsets = new float[7];

    typefaces[0] = Typeface.create("DroidSans", Typeface.NORMAL);
    fontOffsets[0] = 0.0f;

    typefaces[1] = Typeface.create("DroidSans", Typeface.BOLD);
    fontOffsets[1] = 0.0f;

    typefaces[2] = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
    fontOffsets[2] = 0.0f;

    typefaces[3] = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
    fontOffsets[3] = 0.0f;

    typefaces[4] = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
    fontOffsets[4] = 0.0f;

    typefaces[5] = Typeface.DEFAULT_BOLD;
    fontOffsets[5] = 0.0f;

    typefaces[6] = Typeface.createFromAsset(assets,"fonts/luckiestguy.ttf");
    // Moves this font's baseline down by 20% of its ascent in drawTextAligned.
    fontOffsets[6] = 0.2f;
  }

  /**
   * Returns a new bitmap with base multiplied by the RGB of color and fg drawn unfiltered on top.
   * Returns null if either input is null or allocation runs out of memory.
   */
  public Bitmap tintBitmap(android.graphics.Bitmap base, int color, android.graphics.Bitmap fg) {

    if ((base != null) && (fg != null)) {
      try {
        // Create a new bitmap with the same size/resolution as the base
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setDensity(base.getDensity());

        Canvas canv = new Canvas(bitmap);
        canv.setMatrix(baseMatrix);

        // Draw the original one with the color filter
        paint.setColor(color | 0x00ffffff);
        // Multiplies each channel by the color's byte over 255, so 0xff808080 roughly halves every
        // channel of base.
        LightingColorFilter filter = new LightingColorFilter(color & 0x00ffffff,0x00000000);
        paint.setColorFilter(filter);
        canv.drawBitmap(base, 0.0f,0.0f, paint);

        // Slap the mask on top
        paint.setColorFilter(null);
        canv.drawBitmap(fg, 0.0f,0.0f, paint);

        // Original bitmap sticks around, clean it up
        Bitmap copy = Bitmap.createBitmap(bitmap);
        if (bitmap != copy) {
          bitmap.recycle();
        }

        return copy;
      }
      catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }

    return null;
  }

  public void enableOffscreen()
  {
    offscreen = true;
    bounds = new Rect(0,0,100,100);
  }

  public void setFont(int index,float size,float scaleX) 
  {
    if (index >= 7) {
      index = 0;
    }

    paint.setTypeface(typefaces[index]);
    paint.setTextSize(size);
    paint.setTextScaleX(scaleX);
    fontIndex = index;
  }

  /**
   * For c = 0x80ff0000 the filter keeps red, zeroes green and blue, and the paint alpha draws it
   * at half opacity; a white RGB leaves the choice of filter to invertWhite.
   */
  public void drawBitmapTinted(Bitmap b,Matrix m,int c)
  {
    if (b != null) {
      paint.setColor(c | 0x00ffffff);
      if ((c & 0x00ffffff) != 0x00ffffff) {
        LightingColorFilter f = new LightingColorFilter(c & 0x00ffffff,0xff000000);
        paint.setColorFilter(f);
      }
      else {
        if (invertWhite) {
          LightingColorFilter f = new LightingColorFilter(0x00ffffff,0xff000000);
          paint.setColorFilter(f);
        }
        else {
          paint.setColorFilter(null);
        }
      }

      canvas.drawBitmap(b, m, paint);
    }
  }

  public void drawBitmapRect(Bitmap b,Rect s,Rect d)
  {
    if (b != null) {
      paint.setColorFilter(null);
      if (d == null) {
        canvas.drawBitmap(b,s,defaultRect,paint);
      }
      else {
        canvas.drawBitmap(b,s,d,paint);
      }
    }
  }

  /**
   * In offscreen mode the cache bitmap is created only once, at half the first canvas's size;
   * later canvases of other sizes reuse it while defaultRect and bounds follow the new size.
   */
  public void attachCanvas(Canvas c)
  {
    if (offscreen) {
      targetCanvas = c;
      bounds.right = c.getWidth();
      bounds.bottom = c.getHeight();
      defaultRect.right = c.getWidth()/2;
      defaultRect.bottom = c.getHeight()/2;

      if (cacheBitmap == null) {
        cacheBitmap = Bitmap.createBitmap(defaultRect.width(),defaultRect.height(),Bitmap.Config.ARGB_8888);
        cacheBitmap.setDensity(c.getDensity());
        cacheCanvas = new Canvas(cacheBitmap);
      }

      canvas = cacheCanvas;
    }
    else {
      canvas = c;
      defaultRect.right = c.getWidth();
      defaultRect.bottom = c.getHeight();
    }
  }

  public void setMatrix(Matrix m)
  {
    if (m == null) {
      // A null matrix restores the identity matrix.
      canvas.setMatrix(baseMatrix);
    }
    else {
      canvas.setMatrix(m);
    }
  }

  public void clipTo(Rect r)
  {
    if (r == null) {
      // REPLACE discards any earlier clip rather than intersecting with it.
      canvas.clipRect(defaultRect, Region.Op.REPLACE);
    }
    else {
      canvas.clipRect(r, Region.Op.REPLACE);
    }
  }

  public void fillRect(Rect r,int c)
  {
    paint.setColorFilter(null);
    paint.setColor(c);
    if (r == null) {
      canvas.drawRect(defaultRect, paint);
    }
    else {
      canvas.drawRect(r, paint);
    }
  }

  public void fillArc(Rect r,int c,float start,float angle)
  {
    paint.setColorFilter(null);
    paint.setColor(c);
    // Switches the shared paint to FILL, which stays in force for later calls.
    paint.setStyle(Paint.Style.FILL);

    RectF b = new RectF(r);
    // Angles are in degrees, and useCenter draws a pie wedge.
    canvas.drawArc(b,start,angle,true,paint);
  }

  public void drawText(Rect r, String text,int c,int alignH, int alignV)
  {
    drawTextAligned(r,text,c,alignH,alignV,0,0);
  }

  /**
   * alignH 1 is right, 2 centre, anything else left; alignV 1 is bottom, 2 middle, anything else
   * top. The offset x, y is added after alignment.
   */
  public void drawTextAligned(Rect r, String text,int c,int alignH, int alignV, int x, int y)
  {
    float baseline,textleft;
    float textascent = -paint.ascent();
    float textheight = textascent + paint.descent();

    if (alignH == 1) {
      paint.setTextAlign(Paint.Align.RIGHT);
      textleft = (float)r.right;
    }
    else if (alignH == 2) {
      paint.setTextAlign(Paint.Align.CENTER);
      textleft = (float)(r.left + r.right) / 2.0f;
    }
    else {
      paint.setTextAlign(Paint.Align.LEFT);
      textleft = (float)r.left;
    }

    float realTop;

    if (alignV == 1) {
      realTop = r.bottom - textheight;
    }
    else if (alignV == 2) {
      realTop = (float)(r.top + r.bottom) / 2.0f - (textheight / 2.0f);
    }
    else {
      realTop = r.top;
    }

    // With ascent 20, descent 5, rect 0..100, alignV 2 and font 6: realTop = 50 - 12.5 = 37.5,
    // baseline = 37.5 + 20 + 4 = 61.5.
    baseline = realTop + (textascent + (fontOffsets[fontIndex] * textascent));

    paint.setColorFilter(null);
    paint.setColor(c);
    canvas.drawText(text,textleft+x,baseline+y, paint);
  }

  public void drawLines(Rect r, String[] lines, int color, int alignH, int alignV)
  {
    drawLinesAligned(r,lines,color,alignH,alignV,0,0);
  }

  /**
   * Places the whole block by alignV, then draws each line top-aligned in tmp and moves tmp down
   * one line height. For 3 lines of height 25 in 0..100 with alignV 1, tmp.top starts at 25.
   */
  public void drawLinesAligned(Rect r, String[] lines, int color, int alignH, int alignV, int x, int y)
  {
    Rect tmp;

    float textHeight = -paint.ascent() + paint.descent();
    float fullHeight = (float)lines.length * textHeight;

    tmp = new Rect(r);

    if (alignV == 1) {
      tmp.top = (int)((float)r.bottom - fullHeight);
    }
    else if (alignV == 2) {
      tmp.top = (int)((float)(r.top + r.bottom) / 2.0f - (fullHeight / 2.0f));
    }

    for (int i=0;i<lines.length;i++) {
      drawTextAligned(tmp, lines[i], color,alignH,0,x,y);
      // Truncating to int each step lets fractional line heights drift up over many lines.
      tmp.top = (int)((float)tmp.top + textHeight);
    }
  }

  public void setTextQuality(boolean b)
  {
    paint.setFilterBitmap(b);
    // Anti-aliasing and subpixel text are always on; only bitmap filtering follows b.
    paint.setAntiAlias(true);
    paint.setSubpixelText(true);
    filterBitmap = b;
  }

  public void setFallbackFont(boolean useCustomFont,boolean rightToLeft)
  {
    if (useCustomFont) {
      // Overwrites slot 5 for good; a later call with false does not bring back the default bold
      // face.
      typefaces[5] = typefaces[6];
      fontOffsets[5] = fontOffsets[6];
    }

    this.rightToLeft = rightToLeft;
  }

  /**
   * Greedily packs whole words per line and splits a word by characters only when it cannot fit
   * alone. For "aa bb cc" with room for "aa bb" only, the spans are (0,5) and (6,8), so the space
   * at 5 is dropped.
   */
  public String[] wrapText(String str, float maxWidth, int font, float fontsize, float fontscale)
  {
    String[] lines;

    if (str == null) {
      return null;
    }

    List<Point> breakPoints = new LinkedList<Point>();

    setFont(font,fontsize,fontscale);

    int textIndex = 0;
    int maxIndex = str.length();

    while (textIndex < maxIndex)
    {
      // The search starts two characters past the line start, so a break right after a
      // one-character word is not used.
      int pos = findBreak(str,textIndex + 1);

      if ((pos > textIndex) && (paint.measureText(str,textIndex,pos) > maxWidth)) {
        pos = -1;
      }

      if (pos > textIndex) {
        while (pos < maxIndex) {
          int tmp = findBreak(str, pos + 1);
          // No further break means the candidate line runs to the end of the string.
          if (tmp < textIndex) {
            tmp = maxIndex;
          }

          if (!(paint.measureText(str, textIndex, tmp) <= maxWidth)) {
            break;
          }
          else {
            pos = tmp;
          }
        }

        breakPoints.add(new Point(textIndex,pos));
        // Skips the break character so the next line does not start with it.
        textIndex = pos+1;
      }
      else {
        // No usable break: adds characters while the span still fits, always taking at least one
        // so the loop advances.
        pos = textIndex + 1;
        while ((pos < maxIndex) && !(paint.measureText(str, textIndex, pos + 1) > maxWidth)) {
          pos++;
        }

        breakPoints.add(new Point(textIndex, pos));
        // No character is skipped here, since the split falls inside a word.
        textIndex = pos;
      }
    }


    paint.measureText(str);

    int lineCount = breakPoints.size();
    if (lineCount == 0) {
      return null;
    }

    lines = new String[lineCount];
    lineCount = 0;

    for (Point p : breakPoints)
    {
      // An empty span leaves its slot in the array null.
      if (p.x < p.y) {
        String line = str.substring(p.x,p.y);

        lines[lineCount] = line;
      }
      lineCount++;
    }

    return lines;
  }

  public void drawTextFit(Rect r, String text,int c,int alignH, int alignV)
  {
    drawTextFitAligned(r,text,c,alignH,alignV,0,0);
  }

  public void drawTextFitAligned(Rect r, String text,int c,int alignH, int alignV, int x, int y)
  {
    float origSize = paint.getTextSize();

    float textWidth = paint.measureText(text);
    float textHeight = -paint.ascent() + paint.descent();

    float newSize = origSize;

    if (textWidth > r.width()) {
      // Scales the size by the overflow ratio: text 200 wide in a 100-wide rect at size 20 becomes
      // size 10.
      newSize = Math.min(newSize,((float)r.width() / textWidth) * origSize);
    }

    if (textHeight > r.height()) {
      // Height is measured at the original size, so it scales from the original size too.
      newSize = Math.min(newSize,((float)r.height() / textHeight) * origSize);
    }

    paint.setTextSize(newSize);
    drawTextAligned(r,text,c,alignH,alignV,x,y);
    // Restores the caller's size so the shrink affects only this draw.
    paint.setTextSize(origSize);
  }

  public void setBitmapFiltering(boolean b)
  {
    if (!b) {
      // false forces filtering off; true brings back the setTextQuality setting rather than
      // forcing it on.
      paint.setFilterBitmap(false);
    }
    else {
      paint.setFilterBitmap(filterBitmap);
    }
  }

  public boolean isRightToLeft()
  {
    return rightToLeft;
  }

  public void flush()
  {
    if (offscreen) {
      // Copies the defaultRect region of the cache, scaled to the full target bounds.
      targetCanvas.drawBitmap(cacheBitmap,defaultRect,bounds,null);
    }

    // Drawing needs another attachCanvas after this.
    canvas = null;
  }

  public void setInvertWhite(boolean b)
  {
    invertWhite = b;
  }
}
