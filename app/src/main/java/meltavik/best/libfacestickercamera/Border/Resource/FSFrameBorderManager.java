package meltavik.best.libfacestickercamera.Border.Resource;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo.BorderType;

import org.obvivex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage layouts offered for one frame shape: two cells one above the other, four cells in a
 * grid and six cells in three rows. A layout's ratio is the height over width of its cells within
 * a frame of the shape's ratio (square 1:1, rectangle 4:3).
 */
public class FSFrameBorderManager implements WBManager {

    public enum FrameShape {
        SQUARE,
        RECTANGLE,
        FULLSCREEN
    }

    private List<FSFrameBorderRes> borderResList = new ArrayList<>();

    public FSFrameBorderManager(FrameShape frameShape) {
        if (frameShape == FrameShape.RECTANGLE) {
            float frame = 4.0F / 3.0F;
            addBorder("border_two_rectangle", BorderType.TWO_VERTICAL_RECTANGLE, frame / 2.0F);
            addBorder("border_four_rectangle", BorderType.FOUR_RECTANGLE, frame);
            addBorder("border_six_rectangle", BorderType.SIX_VERTICAL_RECTANGLE, frame * 2.0F / 3.0F);
        } else {
            addBorder("border_two_square", BorderType.TWO_VERTICAL_SQUARE, 0.5F);
            addBorder("border_four_square", BorderType.FOUR_SQUARE, 1.0F);
            addBorder("border_six_square", BorderType.SIX_VERTICAL_SQUARE, 2.0F / 3.0F);
        }
    }

    private void addBorder(String name, BorderType borderType, float ratio) {
        FSFrameBorderRes res = new FSFrameBorderRes();
        res.setName(name);
        res.setBorderType(borderType);
        res.setRatio(ratio);
        borderResList.add(res);
    }

    public List<FSFrameBorderRes> getBorderResList() {
        return borderResList;
    }

    @Override
    public int getCount() {
        return borderResList.size();
    }

    @Override
    public FSFrameBorderRes getRes(int position) {
        return borderResList.get(position);
    }
}
