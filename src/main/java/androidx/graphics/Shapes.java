/*
 * Builds outline Paths in a width × height box whose origin is the top-left: speech bubbles with
 * an arrow, circles, chamfered and rounded rectangles, slanted-edge shapes, regular polygons,
 * stars, curved sides and triangles. Each method creates a fresh Path, traces one outline into it
 * and returns it; there is no state between calls. Integer directions and corner indexes choose
 * branches, and a value outside the handled set gives a bubble without an arrow, or an empty path
 * from diagonal and arc.
 */
package androidx.graphics;

import android.graphics.Path;
import android.graphics.RectF;

public class Shapes {

    /** 四个圆角相同的气泡框 */
    public static Path bubble(final int width , final int height ,
                              final int direction , final float arrowWidth , final float arrowHeight ,
                              final float radius){
        return bubble(width , height , direction , arrowWidth , arrowHeight , radius , radius , radius , radius);
    }

    /**
     * 绘制气泡框
     * @param width   气泡宽度
     * @param height  气泡高度
     * @param direction   方向  0 - 左 1 - 上 2- 右 3 - 下
     * @param arrowWidth 三角形宽度
     * @param arrowHeight 三角形高度
     * @param topLeftRadius   左上圆角
     * @param topRightRadius    右上
     * @param bottomRightRadius   右下
     * @param bottomLeftRadius  左下
     */
    public static Path bubble(final int width , final int height ,
                              final int direction , final float arrowWidth , final float arrowHeight ,
                              final float topLeftRadius , final float topRightRadius ,
                              final float bottomRightRadius , final float bottomLeftRadius){
        final Path path = new Path();
        // l, t, r and b bound the body: only the side named by direction moves in by arrowHeight,
        // which leaves room for the arrow whose tip sits on the outer edge. A direction outside 0
        // to 3 moves no side and draws no arrow.
        final float l = (direction == 0 ? arrowHeight : 0);
        final float t = (direction == 1 ? arrowHeight : 0);
        final float r = width - (direction == 2 ? arrowHeight : 0);
        final float b = height - (direction == 3 ? arrowHeight : 0);
        final float halfW = width / 2F;

        // Each corner is a quadTo with the corner point as control and ends radius/2 along each
        // edge, so the visible rounding spans half the given radius. The outline runs clockwise
        // from just right of the top-left corner.
        path.moveTo(l + topLeftRadius / 2 , t); //左上圆角规切
        if(direction == 1) { //上三角形
            // The arrow base runs from halfW - arrowWidth to halfW + arrowWidth, so it is 2 ×
            // arrowWidth wide; e.g. width 100, arrowWidth 8 and arrowHeight 10 give a base from 42
            // to 58 on y = 10 and the tip at (50, 0).
            path.lineTo(halfW - arrowWidth  , t);
            path.lineTo(halfW , 0);
            path.lineTo(halfW + arrowWidth , t);
        }
        path.lineTo(r - topRightRadius / 2 , t);
        path.quadTo(r ,  t, r  , t + topRightRadius / 2); //右上圆角规切
        if(direction == 2){ //右三角形
            // A side arrow leaves t at 0 and b at height, so half the full height is also the
            // body's vertical centre.
            final float halfH = height / 2F;
            path.lineTo(r , halfH - arrowWidth);
            path.lineTo(width , halfH);
            path.lineTo(r , halfH + arrowWidth);
        }
        path.lineTo(r , b - bottomRightRadius / 2);
        path.quadTo(r  , b,  r - bottomRightRadius / 2, b); //右下圆角规切
        if(direction == 3){ //下三角形
            path.lineTo(halfW + arrowWidth  , b);
            path.lineTo(halfW , height);
            path.lineTo(halfW - arrowWidth, b);
        }
        path.lineTo(l + bottomLeftRadius / 2, b);
        path.quadTo(l , b , l , b - bottomLeftRadius / 2); //左下圆角规切
        if(direction == 0){//左三角形
            final float halfH = height / 2F;
            path.lineTo(l , halfH + arrowWidth);
            path.lineTo(0 , halfH);
            path.lineTo(l , halfH - arrowWidth);
        }

        path.lineTo(l , t + topLeftRadius / 2);
        path.quadTo(l  , t ,  l + topLeftRadius / 2, t); //左上圆角规切

        path.close();
        return path;
    }

    /** 圆形轨迹*/
    public static Path circle(final int width , final int height){
        final Path path = new Path();
        // The radius is half the shorter side; e.g. 100x60 gives centre (50,30) and radius 30,
        // touching only top and bottom.
        path.addCircle(width/2F , height/2F , Math.min(width/2F , height/2F) , Path.Direction.CW);
        return path;
    }

    /** 四个角相同切角 */
    public static Path corners(final int width , final int height , final float radius){
        return corners(width , height , radius , radius , radius , radius);
    }

    /** 斜切轨迹*/
    public static Path diagonal(final int width , final int height , int cornerIndex , float angle){
        final Path path = new Path();
        final float abs = Math.abs(angle);
        final boolean isDirectionLeft = angle > 0;
        // diff is the run of the slant, width × tan(|angle|); e.g. width 100 at 45° gives 100. It
        // is always taken from width, also in cases 1 and 3 where it is applied along y. angle > 0
        // takes the first branch of each case, and zero or negative angles take the second; angle
        // 0 gives diff 0 and a plain rectangle.
        final float diff = (float) (width * Math.tan(Math.toRadians(abs)));
        // By the points traced, index 0 slants the left edge, 1 the top, 2 the right and 3 the
        // bottom; any other index leaves the path empty.
        switch (cornerIndex){
            case 0:
                if(isDirectionLeft){ //上向左
                    path.moveTo(diff, 0);
                    path.lineTo(width , 0);
                    path.lineTo(width , height);
                    path.lineTo(0, height);
                    path.close();
                } else { //上向右
                    path.moveTo(0, 0);
                    path.lineTo(width , 0);
                    path.lineTo(width , height);
                    path.lineTo(diff, height);
                    path.close();
                }
                break;
            case 1:
                if(isDirectionLeft){ //右向下
                    path.moveTo(width,  height);
                    path.lineTo(width , diff);
                    path.lineTo(0 , 0);
                    path.lineTo(0, height);
                    path.close();
                } else { //右向上
                    path.moveTo(width,  height);
                    path.lineTo(width , 0);
                    path.lineTo(0 , diff);
                    path.lineTo(0, height);
                    path.close();
                }
                break;
            case 2:
                if(isDirectionLeft){ //下向右
                    path.moveTo( 0, 0);
                    path.lineTo(width , 0);
                    path.lineTo(width - diff , height);
                    path.lineTo(0, height);
                    path.close();
                } else { //下向左
                    path.moveTo( 0, 0);
                    path.lineTo(width - diff , 0);
                    path.lineTo(width , height);
                    path.lineTo(0, height);
                    path.close();
                }
                break;
            case 3:
                if(isDirectionLeft){ //左向上
                    path.moveTo( 0, 0);
                    path.lineTo(width , 0);
                    path.lineTo(width , height - diff);
                    path.lineTo(0, height);
                    path.close();
                } else { //左向下
                    path.moveTo( width, height);
                    path.lineTo(0 , height - diff);
                    path.lineTo(0 , 0);
                    path.lineTo(width, 0);
                    path.close();
                }
                break;
        }

        return path;
    }

    /** 多边形*/
    public static Path polygon(final int width , final int height , final int sides){
        final Path path = new Path();
        // Vertices lie on a circle of radius min(width,height)/2, one every 2π/sides from angle 0
        // on the right; with y pointing down, the angle grows clockwise on screen. E.g. 4 sides in
        // 100x100 give (100,50), (50,100), (0,50), (50,0). With fewer than 2 sides the loop adds
        // nothing and only the start point remains.
        final float step = (float) (Math.PI * 2 / sides);
        final int diameter = Math.min(width , height);
        final int radius = diameter / 2;
        // Integer division drops half a pixel on odd sizes, e.g. width 101 gives a centre x of 50.
        final int x = width / 2 , y = height / 2;
        path.moveTo(x + radius * (float) Math.cos(0) , y + radius * (float) Math.sin(0));
        for(int i = 1 ; i < sides ; i++){
            final float r = i * step;
            path.lineTo(x + radius * (float) Math.cos(r) , y + radius * (float) Math.sin(r));
        }
        path.close();
        return path;
    }

    /**
     * 绘制圆角矩阵
     * @param width
     * @param height
     * @param topLeftRadius    左上
     * @param topRightRadius     右上
     * @param bottomRightRadius   右下
     * @param bottomLeftRadius  左下
     */
    public static Path roundRect(final int width , final int height ,
                                 final float topLeftRadius , final float topRightRadius ,
                                 final float bottomRightRadius , final float bottomLeftRadius, final boolean bezier){
        final Path path = new Path();
        // Here l, t, r and b hold the absolute top-left, top-right, bottom-left and bottom-right
        // radii; the original signs matter only in the arc branch.
        final float l = Math.abs(topLeftRadius) , t = Math.abs(topRightRadius) ,
                    r = Math.abs(bottomLeftRadius) , b = Math.abs(bottomRightRadius);
        path.moveTo(l , 0);
        path.lineTo(width - t , 0);
        // In bezier mode each corner is a quadratic with the corner as control, ending a full
        // radius along each edge, and the sign is ignored. Otherwise arcTo follows the circle
        // inscribed in a 2r square at the corner: a positive radius sweeps 90° round the corner,
        // and a negative one sweeps -270° between the same two points, the long way round that
        // circle.
        if(bezier) path.quadTo(width  , 0  , width  , t); //右上圆角规切
        else path.arcTo(new RectF(width - t * 2, 0 , width  , t * 2), -90 , (topRightRadius > 0 ? 90 : -270));
        path.lineTo(width ,  height - b);
        if(bezier) path.quadTo(width  , height  , width - b , height); //右下圆角规切
        else path.arcTo(new RectF(width - b * 2 , height - b * 2,  width  , height), 0 , (bottomRightRadius > 0 ? 90 : -270));
        path.lineTo(r ,  height);
        if(bezier) path.quadTo(0  , height,  0  , height - r); //左下圆角规切
        else path.arcTo(new RectF(0,  height - r * 2,   r * 2 , height), 90 , (bottomLeftRadius > 0 ? 90 : -270));
        path.lineTo(0 , l);
        if(bezier) path.quadTo(0  , 0  , l , 0); //左上圆角规切
        else path.arcTo(new RectF(0 , 0,  l * 2 , l * 2), 180 , (topLeftRadius > 0 ? 90 : -270));

        path.close();
        return path;

    }


    /** 圆弧 */
    public static Path arc(final int width , final int height , final int direction , final float radius){
        final Path path = new Path();
        // The sign of radius picks the form, and its size is the depth r of the curve on the
        // chosen side (0 left, 1 top, 2 right, 3 bottom by the points traced); other directions
        // leave the path empty.
        final float r = Math.abs(radius);
        final boolean isCutout = radius < 0;
        switch (direction){
            case 0: //LEFT
                if(isCutout){
                    path.moveTo(width , 0);
                    path.lineTo(0 , 0);
                    // A quadratic's midpoint lies halfway between its chord and its control point,
                    // so a control 2r inside the edge makes the cutout dip exactly r into the
                    // shape.
                    path.quadTo(r * 2 , (int) (height / 2),  0, height );
                    path.lineTo(width , height);
                    path.close();
                } else {
                    path.moveTo(width , 0);
                    path.lineTo(r , 0);
                    // The curve ends r inside the edge and the control sits r beyond it, so the
                    // midpoint lands on x = 0 and the side bulges out to the box edge; e.g. r 10
                    // gives ends at x 10 and the apex at x 0.
                    path.quadTo(- r , height/2 , r ,  height);
                    path.lineTo(width , height);
                    path.close();
                }
                break;
            case 1:
                if(isCutout){
                    path.moveTo(0,  height);
                    path.lineTo(0 , 0);
                    path.quadTo(width /2, r * 2 ,  width, 0);
                    path.lineTo(width  , height);
                    path.close();
                } else {
                    path.moveTo(0,  r);
                    path.quadTo(width /2, -r ,  width, r);
                    path.lineTo(width  , height);
                    path.lineTo(0 ,  height);
                    path.close();
                }
                break;
            case 2:
                if(isCutout){
                    path.moveTo(0 , 0);
                    path.lineTo(width , 0);
                    path.quadTo(width - r * 2 , height/2,  width, height);
                    path.lineTo(0 , height);
                    path.close();
                } else {
                    path.moveTo(0 , 0);
                    path.lineTo(width - r, 0);
                    path.quadTo(width + r , height/2,  width - r, height);
                    path.lineTo(0 , height);
                    path.close();
                }
                break;
            case 3:
                if(isCutout){
                    path.moveTo(0,  0);
                    path.lineTo(0 , height);
                    path.quadTo(width /2, height - 2*r ,  width, height);
                    path.lineTo(width  , 0);
                    path.close();
                } else {
                    path.moveTo(0,  0);
                    path.lineTo(0 , height - r);
                    path.quadTo(width /2, height + r ,  width, height - r);
                    path.lineTo(width  , 0);
                    path.close();
                }
                break;
        }

        return path;
    }

    /**
     * 绘制切角矩形
     * @param width
     * @param height
     * @param topLeftRadius    左上
     * @param topRightRadius     右上
     * @param bottomRightRadius   右下
     * @param bottomLeftRadius  左下
     */
    public static Path corners(final int width , final int height ,
                               final float topLeftRadius , final float topRightRadius ,
                               final float bottomRightRadius , final float bottomLeftRadius){
        final Path path = new Path();

        // Each corner is cut by a straight 45° chamfer whose two legs equal that corner's radius;
        // e.g. width 100 with topRightRadius 10 runs the top edge to (90,0) and then to (100,10).
        // Radii are used as given, with no sign or size checks.
        path.moveTo(topLeftRadius , 0);
        path.lineTo(width - topRightRadius , 0);
        path.lineTo(width , topRightRadius);
        path.lineTo(width ,  height - bottomRightRadius);
        path.lineTo(width - bottomRightRadius,  height);
        path.lineTo(bottomLeftRadius , height);
        path.lineTo(0 , height - bottomLeftRadius);
        path.lineTo(0 , topLeftRadius);
        path.lineTo(topLeftRadius , 0);
        path.close();

        return path;
    }

    /** 星形*/
    public static Path star(final int width , final int height , int sides){
        final Path path = new Path();
        // The 2 × sides points alternate, one every π/sides, between the outer radius and half of
        // it.
        final float step = (float) (Math.PI * 2) / (sides * 2);
        final int diameter = height > width ? width : height;
        final int radius = diameter / 2;
        final int x = width / 2 , y = height / 2;
        // i counts down from 2·sides+1 to 1, and those two angles differ by a full turn, so the
        // last point repeats the start. In integer maths odd i gives 2·radius/2 = radius and even
        // i gives radius/2, so the odd-numbered points are the tips.
        for(int i = 2 * sides + 1 ; i != 0 ; i--){
            // x uses sin and y uses cos, so angles are measured from straight down; e.g. in
            // 100x100 with 5 sides the tips lie 50 and the inner points 25 from (50,50).
            final float px = x + (float)(((i % 2)+1) * radius/2*Math.sin(i * step));
            final float py = y + (float)(((i % 2)+1) * radius/2*Math.cos(i * step));
            if(i == 2 * sides + 1) path.moveTo(px , py);
            else path.lineTo(px , py);
        }
        path.close();

        return path;
    }


    /** 三角形*/
    public static Path triangle(final int width , final int height , final float leftY , final float resultY , final float resultX){
        final Path ret = new Path();
        // leftY, resultX and resultY are fractions of the box, giving corners (0, leftY·height),
        // (resultX·width, height) and (width, resultY·height). E.g. 100x50 with leftY 0, resultY 0
        // and resultX 0.5 gives (0,0), (50,50), (100,0), a downward-pointing triangle.
        ret.moveTo(0 , leftY * height);
        ret.lineTo(width * resultX , height);
        ret.lineTo(width , resultY * height);
        ret.close();
        return ret;
    }
}
