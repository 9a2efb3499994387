package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Shader;
import android.util.Pair;
import android.widget.FrameLayout;
import app.editor2.BorderSettings;
import types.EditAction;
import motion.MotionListener;
import app.sticker.Layer;
import app.ui.AppUtils;
import java.util.Stack;

/**
 * A FrameLayout that also draws decorative frame styles over its content, using one shared Paint
 * and Path that are reset and reused for every shape.
 */
public class MotionView extends FrameLayout implements MotionListener {

    public boolean hasOverlay;
    /**
     * Each entry pairs a Layer with the EditAction recorded for it; the latest entry sits on top
     * of the stack.
     */
    public final Stack<Pair<Layer, EditAction>> undoStack = new Stack<>();
    /**
     * drawShape shares this paint across all styles, so every branch saves and restores the color,
     * stroke width, shader and path effect it changes.
     */
    public   Paint paint=new Paint();
    public BorderSettings borderSettings;
    /**
     * The dotted and dashed styles overwrite this with the stamp spacing passed to
     * PathDashPathEffect.
     */
    public float rotation;
    public Path path;
    /**
     * drawShape checks path but not dashPath, so dashPath must be non-null before e() is 12, 14,
     * 15, 16, 18 or 19.
     */
    public Path dashPath;

    // Draws the frame style selected by borderSettings.e()
    public final void drawShape(Canvas canvas,int size) {
        // Nothing is drawn while either borderSettings or path is null. size scales the stroke
        // widths, dash lengths and dot sizes below.
        if (borderSettings!=null && path!=null) {
        // The caller's alpha is restored after all branches, once each branch's setColor(c) has
        // run.
        int alpha=paint.getAlpha();
        paint.setAlpha(borderSettings.g());
        // The e() checks are separate ifs with distinct values, so at most one style is drawn per
        // call.
        if (borderSettings.e()==4)
        {

            int c=paint.getColor();
            path.reset();
            path.moveTo(0,0);
            path.lineTo(canvas.getWidth(),0);
            path.lineTo(canvas.getWidth(),getmHeight()*borderSettings.f());
            path.lineTo(0,getmHeight()*borderSettings.f());
            path.close();
            // The blurred copy is drawn first so the solid fill lands on top of it.
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.a());
            // With c() equal to 0 the gradient's start and end points coincide, so that case keeps
            // the plain color.
            if (borderSettings.j()&&borderSettings.c()!=0) {
                // The gradient runs upward from the band's lower edge over a c() share of the
                // band: height 1000, f() 0.2, c() 0.5 gives transparent at y 200 to a() at y 100,
                // and CLAMP keeps a() solid above that.
                paint.setShader(new LinearGradient(canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.f()), canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.f()) - (getmHeight() * borderSettings.f()) * borderSettings.c(),
                 new int[]{Color.TRANSPARENT,borderSettings.a()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            // Cleared here so the gradient does not tint later draws that use the shared paint.
            paint.setShader(null);
            paint.setColor(c);
        }
        if (borderSettings.e() == 5) {
            path.reset();
            // The band runs from getmHeight()*f() down to the bottom edge.
            path.moveTo(0, getmHeight()*borderSettings.f());
            path.lineTo(canvas.getWidth(), getmHeight()*borderSettings.f());
            path.lineTo(canvas.getWidth(), getmHeight());
            path.lineTo(0, getmHeight());
            path.close();

            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.a());
            if (borderSettings.j()&&borderSettings.c()!=0) {
                // The fade runs downward from the band's top edge: height 1000, f() 0.8, c() 0.5
                // gives y 800 to y 900.
                paint.setShader(new LinearGradient(canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.f()), canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.f())+(getmHeight()-getmHeight() * borderSettings.f())*borderSettings.c(),
                 new int[]{Color.TRANSPARENT,borderSettings.a()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            paint.setColor(c);
            paint.setShader(null);
        }
        // Two bands are drawn, a bottom one from h() in b() and a top one up to f() in a(). If
        // they overlap, the top band wins because it is drawn second.
        if (borderSettings.e() == 6) {
            path.reset();
            path.moveTo(0, getmHeight()*borderSettings.h());
            path.lineTo(canvas.getWidth(), getmHeight()*borderSettings.h());
            path.lineTo(canvas.getWidth(), getmHeight());
            path.lineTo(0, getmHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.b());
            if (borderSettings.j()&&borderSettings.c()!=0) {
                paint.setShader(new LinearGradient(canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.h()), canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.h())+(getmHeight()-getmHeight() * borderSettings.h())*borderSettings.c(),
                    new int[]{Color.TRANSPARENT,borderSettings.b()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            // The same path is reused, so it must be reset before the second band.
            path.reset();
            path.moveTo(0,0);
            path.lineTo(canvas.getWidth(),0);
            path.lineTo(canvas.getWidth(),getmHeight()*borderSettings.f());
            path.lineTo(0,getmHeight()*borderSettings.f());
            path.close();
            drawBlurredPath(canvas, path);

            paint.setColor(borderSettings.a());

            if (borderSettings.j()&&borderSettings.c()!=0) {
                paint.setShader(new LinearGradient(canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.f()), canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.f()) - (getmHeight() * borderSettings.f()) * borderSettings.c(),
                 new int[]{Color.TRANSPARENT,borderSettings.a()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);

            paint.setShader(null);

            paint.setColor(c);

        }
        // Left band up to getmWidth-independent x = canvas width * f(); style 9 draws the same
        // band plus a right one.
        if (borderSettings.e() == 8) {
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth()*borderSettings.f(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.f(), getmHeight());
            path.lineTo(0, getmHeight());
            path.close();

            drawBlurredPath(canvas, path);

            int c=paint.getColor();
            paint.setColor(borderSettings.a());
            if (borderSettings.j()&&borderSettings.c()!=0) {
                // Horizontal fade toward the left edge: width 1000, f() 0.1, c() 0.5 gives x 100
                // to x 50.
                paint.setShader(new LinearGradient(canvas.getWidth()*borderSettings.f(), (getmHeight()/2.0f), (canvas.getWidth()*borderSettings.f())-(canvas.getWidth()*borderSettings.f())*borderSettings.c(), (getmHeight()/2.0f),
                 new int[]{Color.TRANSPARENT,borderSettings.a()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            paint.setShader(null);

            paint.setColor(c);

        }
        // Right band from canvas width * f() to the right edge.
        if (borderSettings.e() == 7) {
            path.reset();
            path.moveTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.f(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.f(), getmHeight());
            path.lineTo(canvas.getWidth(), getmHeight());
            path.close();

            drawBlurredPath(canvas, path);

            int c=paint.getColor();
            paint.setColor(borderSettings.a());
            if (borderSettings.j()&&borderSettings.c()!=0) {
                // Width 1000, f() 0.9, c() 0.5 gives a fade from x 900 to x 950.
                paint.setShader(new LinearGradient(canvas.getWidth()*borderSettings.f(), (getmHeight()/2.0f), (canvas.getWidth()*borderSettings.f())+(canvas.getWidth()-(canvas.getWidth()*borderSettings.f()))*borderSettings.c(), (getmHeight()/2.0f),
                 new int[]{Color.TRANSPARENT,borderSettings.a()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            paint.setShader(null);

            paint.setColor(c);

        }
        if (borderSettings.e() == 9) {
           path.reset();
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth()*borderSettings.f(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.f(), getmHeight());
            path.lineTo(0, getmHeight());
            path.close();

            drawBlurredPath(canvas, path);

            int c=paint.getColor();
            paint.setColor(borderSettings.a());
            if (borderSettings.j()&&borderSettings.c()!=0) {
                paint.setShader(new LinearGradient(canvas.getWidth()*borderSettings.f(), (getmHeight()/2.0f), (canvas.getWidth()*borderSettings.f())-(canvas.getWidth()*borderSettings.f())*borderSettings.c(), (getmHeight()/2.0f),
                 new int[]{Color.TRANSPARENT,borderSettings.a()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.h(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.h(), getmHeight());
            path.lineTo(canvas.getWidth(), getmHeight());
            path.close();
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.b());
            if (borderSettings.j()&&borderSettings.c()!=0) {
                // The right band uses h() and b(), while the left band uses f() and a().
                paint.setShader(new LinearGradient(canvas.getWidth()*borderSettings.h(), (getmHeight()/2.0f), (canvas.getWidth()*borderSettings.h())+(canvas.getWidth()-(canvas.getWidth()*borderSettings.h()))*borderSettings.c(), (getmHeight()/2.0f),
                 new int[]{Color.TRANSPARENT,borderSettings.b()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(c);
            paint.setMaskFilter(null);
        }

        // Corner strokes along the top-left and bottom-right edges, each getmWidth()*f() or
        // getmHeight()*f() long. These use getmWidth() rather than the canvas width.
        if (borderSettings.e()==10) {
            int c = paint.getColor();
            float strock = paint.getStrokeWidth();
            // Size 1000 gives a 20 px stroke.
            paint.setStrokeWidth(size * 0.02f);

            // Three color stops built from a(), two of them passed through AppUtils.withAlpha,
            // spread evenly along each stroke starting at its corner.
            int[] colorList = {borderSettings.a(), AppUtils.withAlpha(borderSettings.a(), 100), AppUtils.withAlpha(borderSettings.a(), 10)};

            paint.setShader(new LinearGradient(0, 0, getmWidth()*borderSettings.f(), 0, colorList, null, Shader.TileMode.CLAMP));
            canvas.drawLine(0, 0, getmWidth()*borderSettings.f(), 0, paint);


            paint.setShader(new LinearGradient(0, 0, 0, getmHeight()*borderSettings.f(), colorList, null, Shader.TileMode.CLAMP));
            canvas.drawLine(0, 0, 0, getmHeight()*borderSettings.f(), paint);


            paint.setShader(new LinearGradient(getmWidth(), getmHeight(), getmWidth() - getmWidth()*borderSettings.f(), getmHeight(), colorList, null, Shader.TileMode.CLAMP));
            canvas.drawLine(getmWidth(), getmHeight(), getmWidth() - getmWidth()*borderSettings.f(), getmHeight(), paint);


            paint.setShader(new LinearGradient(getmWidth(), getmHeight(), getmWidth(), getmHeight() - getmHeight()*borderSettings.f(), colorList, null, Shader.TileMode.CLAMP));
            // The line is drawn from the upper point down, while the shader still starts at the
            // corner, so the fade runs away from the corner like the others.
            canvas.drawLine(getmWidth(), getmHeight() - getmHeight()*borderSettings.f(), getmWidth(), getmHeight(), paint);

            // The glow pass runs only for positive d(), which keeps the blur radius above zero.
            if (borderSettings.d() > 0) {
                paint.setShader(null);
                paint.setColor(Color.BLACK);

                // OUTER draws only the blur outside the stroke. Width 1000 and d() 0.01 give a 10
                // px radius.
                paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth()*borderSettings.d(), BlurMaskFilter.Blur.OUTER));
                canvas.drawLine(0, 0, getmWidth()*borderSettings.f(), 0, paint);
                canvas.drawLine(0, 0, 0, getmHeight()*borderSettings.f(), paint);
                canvas.drawLine(getmWidth(), getmHeight(), getmWidth() - getmWidth()*borderSettings.f(), getmHeight(), paint);
                canvas.drawLine(getmWidth(), getmHeight() - getmHeight()*borderSettings.f(), getmWidth(), getmHeight(), paint);
                // Cleared before the paint is restored, so later styles are not blurred.
                paint.setMaskFilter(null);
            }

            paint.setStrokeWidth(strock);
            paint.setColor(c);
            paint.setShader(null);
        }
        // Two open brackets, one at the top-left (6%, 6%) and one at the bottom-right (94%, 94%).
        // radius is the length of the horizontal arm.
        if (borderSettings.e()==13) {
            int c = paint.getColor();
            float strock = paint.getStrokeWidth();
            paint.setStrokeWidth(size * 0.008f);
            paint.setStyle(Paint.Style.STROKE);
            float lx;
            float ly;
            float radius=getmWidth()*borderSettings.f();
            lx = getmWidth()*0.06f;
            ly = getmHeight()*0.06f;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx + radius, getmHeight()*0.03f);
            // The second moveTo starts the vertical arm from the same corner, so the arms share a
            // vertex without being joined.
            path.moveTo(lx, ly);
            path.lineTo(getmWidth()*0.07f, getmHeight()*0.3f + ly);

            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);
            lx = getmWidth()*0.94f;
            ly = getmHeight()*0.94f;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx - radius, getmHeight()*0.97f);
            path.moveTo(lx, ly);
            path.lineTo(getmWidth()*0.93f, getmHeight()*0.7f);
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);
            // Branches reset the style to FILL rather than to a saved value, so the paint is
            // expected to be in FILL on entry.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(strock);
            paint.setColor(c);
        }
        // Four closed triangles along the edges. radius is a tenth of getmWidth()*f(): width 1000
        // and f() 0.5 give 50.
        if (borderSettings.e()==11) {
            int c = paint.getColor();
            float strock = paint.getStrokeWidth();
            float lx = 0 + getmWidth()*0.01f;
            float ly = 0 + getmHeight()*0.01f;
            float r2 = getmWidth()*0.02f;
            float radius=(getmWidth()*borderSettings.f())  * 0.1f;
            path.reset();
            path.moveTo(0 + radius, 0 + getmHeight()*0.01f);
            path.lineTo(lx, ly);
            path.lineTo(r2, ly + getmHeight()*0.7f);
            path.close();
            path.moveTo(0 + radius, ly);
            path.lineTo(getmWidth() - lx, 0 + radius);
            path.lineTo(getmWidth() - lx, ly);
            path.close();
            path.moveTo(r2, getmHeight() - radius);
            path.lineTo(r2, getmHeight() - ly);
            path.lineTo(getmWidth() - lx, getmHeight() - radius * 0.3f);
            path.close();
            path.moveTo(getmWidth() - radius, getmHeight() - radius * 0.3f);
            path.lineTo(getmWidth() - lx, getmHeight() - radius * 0.3f);
            path.lineTo(getmWidth() - lx, getmHeight()*0.3f);
            path.close();


            drawBlurredPath(canvas, path);


            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(strock);
            paint.setColor(c);
        }
        // PathDashPathEffect stamps a circle of radius size*0.008 every size*0.04 along the path,
        // with phase 0. Size 1000 gives 8 px dots every 40 px.
        if (borderSettings.e()==12) {
            dashPath.reset();
            dashPath.addCircle(0,0,(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);
            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);

            paint.setPathEffect(pathDashPathEffect);
            float lx = getmWidth()*0.06f;
            float ly = getmHeight()*0.06f;
            float radius=getmWidth()*borderSettings.f();
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx + radius, getmHeight()*0.03f);
            path.moveTo(lx, ly);
            path.lineTo(getmWidth()*0.07f, getmHeight()*0.3f + ly);

            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);

            lx = getmWidth()*0.94f;
            ly = getmHeight()*0.94f;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx - radius, getmHeight()*0.97f);
            path.moveTo(lx, ly);
            path.lineTo(getmWidth()*0.93f, getmHeight()*0.6f);
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            // The path effect must be cleared, or every later draw with the shared paint would
            // come out dotted.
            paint.setPathEffect(null);
        }

        // Two horizontal dotted lines at getmHeight()*f() from the top and from the bottom, inset
        // 4% of the width on each side. Height 1000 and f() 0.1 give y 100 and y 900.
        if (borderSettings.e()==14) {

            dashPath.reset();
            dashPath.addCircle(0,0,(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);

            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pathDashPathEffect);

            float lx = 0 + getmWidth()*0.04f;
            float ly = 0 + getmHeight()*borderSettings.f();

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(r2, ly);
            path.moveTo(lx,r3 );
            path.lineTo(r2, r3);

            drawBlurredPath(canvas, path);
             int c=paint.getColor();
            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }
        // Same as style 14, but with vertical lines at getmWidth()*f() from each side.
        if (borderSettings.e()==15) {

            dashPath.reset();
            dashPath.addCircle(0,0,(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);

            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pathDashPathEffect);

            float lx = 0 + getmWidth()*borderSettings.f();
            float ly = 0 + getmHeight()*0.04f;

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx, r3);
            path.moveTo(r2,ly );
            path.lineTo(r2, r3);

            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }
        // Same layout as style 15, but the stamp is a size*0.016 by size*0.008 rectangle that
        // ROTATE turns to follow the line.
        if (borderSettings.e()==19) {

            dashPath.reset();
            dashPath.addRect(0,0,(size*0.016f),(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);

            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pathDashPathEffect);

            float lx = 0 + getmWidth()*borderSettings.f();
            float ly = 0 + getmHeight()*0.04f;

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx, r3);
            path.moveTo(r2,ly );
            path.lineTo(r2, r3);

            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }
        // Same layout as style 14, with rectangular stamps.
        if (borderSettings.e()==18) {

            dashPath.reset();
            dashPath.addRect(0,0,(size*0.016f),(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);

            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pathDashPathEffect);
            float lx = 0 + getmWidth()*0.04f;
            float ly = 0 + getmHeight()*borderSettings.f();

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(r2, ly);
            path.moveTo(lx,r3 );
            path.lineTo(r2, r3);

            drawBlurredPath(canvas, path);
             int c=paint.getColor();
            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }

        // A dashed rectangle inset by f() of the width and height on each side. The intervals are
        // dash size*0.016 and gap size*0.01, so size 1000 gives 16 px on and 10 px off.
        if (borderSettings.e()==17) {
            float strock = paint.getStrokeWidth();
            paint.setStrokeWidth(size*0.008f);
            paint.setStyle(Paint.Style.STROKE);

            float[] intervals = new float[] {(size*0.016f), (size*0.01f)};

            DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);

            paint.setPathEffect(dashPathEffect);

            float lx = 0 + getmWidth()*borderSettings.f();
            float ly = 0 + getmHeight()*borderSettings.f();

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.addRect(lx,ly,r2,r3, Path.Direction.CCW);
            drawBlurredPath(canvas, path);
             int c=paint.getColor();
            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(strock);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }
        // The same inset rectangle as style 17, stamped with circles instead of dashes.
        if (borderSettings.e()==16) {

            dashPath.reset();
            dashPath.addCircle(0,0,(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);

            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pathDashPathEffect);


            float strock = paint.getStrokeWidth();
            paint.setStrokeWidth(size*0.008f);
            paint.setStyle(Paint.Style.STROKE);
            float lx = 0 + getmWidth()*borderSettings.f();
            float ly = 0 + getmHeight()*borderSettings.f();

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.addRect(lx,ly,r2,r3, Path.Direction.CCW);
            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(strock);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }
        // A solid stroked rectangle inset by f() on each side, with stroke width size*0.007.
        if (borderSettings.e()==20) {
            float strock = paint.getStrokeWidth();
            paint.setStrokeWidth(size*0.007f);
            paint.setStyle(Paint.Style.STROKE);
            float lx = 0 + getmWidth()*borderSettings.f();
            float ly = 0 + getmHeight()*borderSettings.f();

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.addRect(lx,ly,r2,r3, Path.Direction.CCW);
            drawBlurredPath(canvas, path);
          int  c=paint.getColor();
            paint.setColor(borderSettings.a());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(strock);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
            paint.setShader(null);
        }
        paint.setAlpha(alpha);
        // Clears any mask filter left on the shared paint by the branch that just ran.
        paint.setMaskFilter(null);
        }
    }
}
