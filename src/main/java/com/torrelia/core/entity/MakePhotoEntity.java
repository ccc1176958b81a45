/*
 * Describes one photo-book page template persisted through ActiveAndroid, storing corner strings
 * for its text and date boxes; the Rects, bitmaps and photo list have no @Column and live only in
 * memory. Template coordinates use a fixed space of EDGE units; getRect scales them to a view size
 * and getPoint parses a stored "x,y" string. The first call to init(int,int,Bitmap) builds the
 * Rects, loads missing photo bitmaps and sets each photo's target scale and offset, then sets
 * isINIT so later calls do nothing. init(int,int,int) refits a single photo whatever isINIT holds.
 */
package com.torrelia.core.entity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.torrelia.core.utils.ImageUtil;

import java.util.List;

@Table(name = "MakePhotoEntity")
public class MakePhotoEntity extends BaseDBEntity {

    /**
     * Side length of the template coordinate space; every stored corner value is divided by it
     * before scaling to the view.
     */
    public static int EDGE = 2480;

    @Column(name = "parenttimeid")
    public long parenttimeid;
    @Column(name = "timeid")
    public long timeid;
    /**
     * 内容
     */
    @Column(name = "content_text")
    public String content_text = "点击添加文字！";
    /**
     * 类型 1旧绘本2绚丽3胡杨树
     */
    @Column(name = "type")
    public String type;
    /**
     * 对齐方式
     */
    @Column(name = "align")
    public String align = "1";
    /**
     * 图片链接
     */
    @Column(name = "modelUrl")
    public String modelUrl;
    /**
     * 颜色 EBC4C4
     */
    @Column(name = "color")
    public String color;

    @Column(name = "width")
    public int width;

    @Column(name = "height")
    public int height;
    /**
     * 对角线坐标
     * 
     */
    @Column(name = "fontfirstdiagonal")
    public String fontfirstdiagonal;
    @Column(name = "fontlastdiagonal")
    public String fontlastdiagonal;
    @Column(name = "datefirstdiagonal")
    public String datefirstdiagonal;
    @Column(name = "datelastdiagonal")
    public String datelastdiagonal;
    @Column(name = "datacontent_text")
    public String datacontent_text = "";

    public Rect textRect;
    /**
     * Set by init to the same Rect object as textRect, so changing the fields of one changes the
     * other.
     */
    public Rect titleRect;

    /**
     * Built by init from the date corner strings; stays null when either string is empty.
     */
    public Rect datatextRect;

    @Column(name = "messageid")
    public String messageid;
    /**
     * 模板bitmap
     */
    public Bitmap modelBitmap;
    /**
     * 姓名日期字板bitmap
     */
    public Bitmap titleBitmap;
    /**
     * 照片
     */
    public List<BitmapEntity> photoList;

    /**
     * Persisted guard for the first init; once true, init(int,int,Bitmap) skips all its work, also
     * on rows reloaded from the database.
     */
    @Column(name = "isINIT")
    public boolean isINIT = false;

    /**
     * 按EDGE比例把坐标换算成rect，offx/offy是左上角的点，off1x/off1y是右下角的点
     * 
     * @return
     */
    public Rect getRect(int offx, int offy, int off1x, int off1y, int widthDistence, int hegihtDistence) {

        // Maps a template coordinate to view space: with EDGE 2480 and a view 1240 wide, an x of
        // 620 becomes 620 / 2480 * 1240 = 310.
        float left_R = (float) offx / (float) EDGE * (float) widthDistence;
        // The vertical axis is scaled by the height argument but still divided by EDGE, so both
        // axes use the same template unit.
        float top_R = (float) offy / (float) EDGE * (float) hegihtDistence;

        float right_R = (float) off1x / (float) EDGE * (float) widthDistence;
        float bottom_R = (float) off1y / (float) EDGE * (float) hegihtDistence;

        // The int casts truncate each edge toward zero, so 310.9 becomes 310.
        Rect r_1 = new Rect((int) (left_R), (int) (top_R), (int) (right_R), (int) (bottom_R));

        return r_1;

    }

    /**
     * Parses an "x,y" string into a Point; a string without a comma yields (0,0), a non-numeric
     * part throws NumberFormatException, and only the first two parts are read.
     */
    public Point getPoint(String src) {

        Point point = new Point();
        if (src.contains(",")) {
            String[] srcarray = src.split(",");
            point.x = Integer.parseInt(srcarray[0]);
            point.y = Integer.parseInt(srcarray[1]);
        }

        return point;
    }

    // 对字段重新初始化
    public void init(int widthDistence, int hegihtDistence, Bitmap bg) {

        // Runs the whole setup once; a later call with another size keeps the Rects built by the
        // first call.
        if (!isINIT) {
            // Both corners are needed; if either is empty, textRect and titleRect keep whatever
            // they held before.
            if (!TextUtils.isEmpty(fontfirstdiagonal) && !TextUtils.isEmpty(fontlastdiagonal)) {

                Point fp = getPoint(fontfirstdiagonal);
                Point lp = getPoint(fontlastdiagonal);
                textRect = getRect(fp.x, fp.y, lp.x, lp.y, widthDistence, hegihtDistence);
                titleRect = textRect;
            }
            if (!TextUtils.isEmpty(datefirstdiagonal) && !TextUtils.isEmpty(datelastdiagonal)) {

                Point fp = getPoint(datefirstdiagonal);
                Point lp = getPoint(datelastdiagonal);

                datatextRect = getRect(fp.x, fp.y, lp.x, lp.y, widthDistence, hegihtDistence);

            }

            // A null photoList skips all photo setup, but the entity is still marked as
            // initialised.
            if (photoList != null) {
                for (int i = 0; i < photoList.size(); i++) {
                    BitmapEntity entity = photoList.get(i);
                    entity.screenDistence = widthDistence;
                    // Loads the bitmap from its path only when none is in memory and the path is
                    // not empty.
                    if (entity.bitmap == null && !TextUtils.isEmpty(entity.bitmappath)) {
                        entity.bitmap = ImageUtil.getImgFromPath(entity.bitmappath);
                    }

                    // A non-default current scale or offset is carried over as the target, with
                    // rect_l and rect_t as the start offset, and the current transform is reset to
                    // scale 1 at the origin.
                    if (entity.current_scale != 1 || entity.current_start_top != 0 || entity.current_start_left != 0) {// 已经进行过相应的操作

                        entity.target_scale = entity.current_scale;
                        entity.target_start_left = (int) entity.rect_l;
                        entity.target_start_top = (int) entity.rect_t;

                        entity.current_scale = 1;
                        entity.current_start_left = 0;
                        entity.current_start_top = 0;

                        entity.scale_x = 0;
                        entity.scale_y = 0;

                    } else {

                        Rect rect = getRect(entity.left, entity.top, entity.right, entity.bottom, widthDistence, hegihtDistence);
                        // With no bitmap, this photo's target values are left unchanged.
                        if (entity.bitmap != null) {
                            float ratio_height = ((float) (rect.bottom - rect.top) / (float) entity.bitmap.getHeight());
                            float ratio_width = ((float) (rect.right - rect.left) / (float) entity.bitmap.getWidth());
                            float radio = 1f;
                            // Takes the larger ratio so the bitmap covers the whole box and
                            // overflows on the other axis: a 200x100 box with a 100x100 bitmap
                            // gives ratios 1 and 2, so the scale is 2.
                            if (ratio_height > ratio_width) {
                                radio = ratio_height;
                            } else {
                                radio = ratio_width;
                            }

                            entity.target_scale = radio;
                            entity.target_start_left = rect.left;
                            entity.target_start_top = rect.top;

                            entity.current_scale = 1;
                            entity.current_start_left = 0;
                            entity.current_start_top = 0;
                            entity.scale_x = 0;
                            entity.scale_y = 0;
                        }
                    }


                }
            }


            // Set even when some photos had no bitmap, so this method does not try them again.
            isINIT = true;
        }

    }

    /**
     * Refits the photo at position to its template box, ignoring isINIT and any earlier transform;
     * photoList must be non-null and position within its range.
     */
    public void init(int widthDistence, int hegihtDistence, int position) {
        BitmapEntity entity = photoList.get(position);
        Rect rect = getRect(entity.left, entity.top, entity.right, entity.bottom, widthDistence, hegihtDistence);
        if (entity.bitmap == null && !TextUtils.isEmpty(entity.bitmappath)) {
            entity.bitmap = ImageUtil.getImgFromPath(entity.bitmappath);
        }
        if (entity.bitmap != null) {
            float ratio_height = ((float) (rect.bottom - rect.top) / (float) entity.bitmap.getHeight());
            float ratio_width = ((float) (rect.right - rect.left) / (float) entity.bitmap.getWidth());
            float radio = 1f;
            if (ratio_height > ratio_width) {
                radio = ratio_height;
            } else {
                radio = ratio_width;
            }
            if (entity.matrix != null) {
                entity.matrix = null;
            }

            entity.target_scale = radio;
            entity.target_start_left = rect.left;
            entity.target_start_top = rect.top;

            entity.current_scale = 1;
            entity.current_start_left = 0;
            entity.current_start_top = 0;
            entity.scale_x = 0;
            entity.scale_y = 0;

            // Stores the photo's template-space top-left corner as its axis position.
            entity.xaxis = entity.left;
            entity.yaxis = entity.top;

            // Converts the scaled bitmap size back to template units, dividing both width and
            // height by widthDistence: a 100-pixel bitmap at scale 2 in a 1240-wide view gives 100
            // * 2 * 2480 / 1240 = 400.
            entity.width = entity.bitmap.getWidth() * entity.target_scale * EDGE / widthDistence;
            entity.height = entity.bitmap.getHeight() * entity.target_scale * EDGE / widthDistence;

        }
    }
}
