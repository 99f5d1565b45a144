/*
 * Provides the conference video layouts as rectangles in fractions of the screen, in an asymmetric
 * set and a symmetric set. create first tries to read a JSON template from a file on external
 * storage. If that file is missing or reading it fails, it falls back to built-in sets that allow
 * at most three remote videos. The static cells are shared by many layouts, so changing a RectF
 * returned by one of them changes every layout that uses that cell. getLayout picks the set by
 * mode number.
 */
package com.valvirex.module.call.video.layout;

import android.os.Environment;
import android.util.Log;

import com.valvirex.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 整个会议预览的模板，决定了对称模式和非对称模式的布局方式
 */

public class Template {

    private static final String TAG = "Template";
    public static final int LAYOUTMODE_ASYMMETRY = 0;
    public static final int LAYOUTMODE_SYMMETRY = 1;
    public static final float F_HALF = 0.5f;
    public static final CellData LEFT_TOP;
    public static final CellData LEFT_BOTTOM;
    public static final CellData RIGHT_BOTTOM;
    public static final CellData[] PEOPLE_ON_WHITEBOARD;
    public static final CellData[] PEOPLE_ON_CONTENT;

    public static final CellData INVISIBLE_RECT;
    public static final CellData[] INVISIBLE_CONTENTS;
    public static final CellData FULLSCREEN_RECT;
    public static final LayoutData LAYOUT_DATA_P2P;
    public static final CellData QUAR_LEFT_TOP;
    public static final CellData QUAR_RIGHT_TOP;
    public static final CellData QUAR_LEFT_BOTTOM;
    public static final CellData QUAR_RIGHT_BOTTOM;
    public static final CellData QUAR_RIGHT_CENTER;
    public static final CellData QUAR_LEFT_CENTER;
    public static final CellData QUAR_CENTER_TOP;
    public static final CellData LITTLE_RIGHT_BOTTOM;
    public static final CellData BIG_LEFT;
    public static final CellData LITTLE_RIGHT_TOP;
    public static final CellData LITTLE_RIGHT_CENTER;
    public static final LayoutData[] LAYOUT_VIDEO_CONTENT;
    public static final int CONTENT_PEOPLE_MAX_COUNT = 1;
    private static final int MAX_REMOTE_VIDEO = 3;
    /**
     * Margin and cell size as fractions of the screen. LEFT_TOP therefore spans from 0.0117 to
     * 0.0117 + 0.1859 = 0.1977 on both axes.
     */
    private static final float SPACE = 0.011714379f;
    private static final float LAYOUT_PERCENT = 0.18594274f;

    static {

        // The static assignments must keep this order because later layouts reuse the cells
        // assigned before them.
        LEFT_TOP = new CellData(SPACE,
                SPACE,
                LAYOUT_PERCENT + SPACE,
                LAYOUT_PERCENT + SPACE);

        LEFT_BOTTOM = new CellData(SPACE,
                1 - SPACE - LAYOUT_PERCENT,
                LAYOUT_PERCENT + SPACE,
                1 - SPACE);
        // The left and top edges are 1 - 0.0117 - 0.1859 = 0.8023, and the right and bottom edges
        // are 0.9883. This gives a small square with the same margin in the bottom-right corner.
        RIGHT_BOTTOM = new CellData(1 - SPACE - LAYOUT_PERCENT,
                1 - SPACE - LAYOUT_PERCENT,
                1 - SPACE,
                1 - SPACE);
        PEOPLE_ON_WHITEBOARD = new CellData[]{
                LEFT_TOP,

        };

        // A 0.2 by 0.2 square whose right and bottom edges sit 0.011 from the edge of the screen.
        PEOPLE_ON_CONTENT = new CellData[]{
                new CellData(0.789f,
                        0.789f,
                        0.989f,
                        0.989f)
        };

        // A zero-area cell hides a slot while the people arrays keep their length of three.
        INVISIBLE_RECT = new CellData(0, 0, 0, 0);
        INVISIBLE_CONTENTS = new CellData[]{
                INVISIBLE_RECT
        };
        FULLSCREEN_RECT = new CellData(0, 0, 1, 1);
        // The one-remote layout: the remote fills the screen, the preview is the small
        // bottom-right square, and the other two people slots and the content are hidden.
        LAYOUT_DATA_P2P = new LayoutData(
                RIGHT_BOTTOM,
                new CellData[]{
                        FULLSCREEN_RECT,
                        INVISIBLE_RECT,
                        INVISIBLE_RECT,
                },
                INVISIBLE_CONTENTS); // invisible

        QUAR_LEFT_TOP = new CellData(0, 0, 0.5f, 0.5f);
        QUAR_RIGHT_TOP = new CellData(0.5f, 0, 1f, 0.5f);
        QUAR_LEFT_BOTTOM = new CellData(0, 0.5f, 0.5f, 1f);
        QUAR_RIGHT_BOTTOM = new CellData(0.5f, 0.5f, 1f, 1f);
        QUAR_RIGHT_CENTER = new CellData(0.5f, 0.25f, 1f, 0.75f);
        QUAR_LEFT_CENTER = new CellData(0, 0.25f, 0.5f, 0.75f);
        QUAR_CENTER_TOP = new CellData(0.25f, 0f, 0.75f, 0.5f);

        // The right column holds three 0.25 by 0.25 cells stacked between y 0.125 and 0.875. This
        // matches the height of BIG_LEFT, which is 0.75 wide and 0.75 tall.
        LITTLE_RIGHT_BOTTOM = new CellData(0.75f, 0.625f, 1, 0.875f);
        BIG_LEFT = new CellData(0, 0.125f, 0.75f, 0.875f);
        LITTLE_RIGHT_TOP = new CellData(0.75f, 0.125f, 1, 0.375f);
        LITTLE_RIGHT_CENTER = new CellData(0.75f, 0.375f, 1, 0.625f);

        // With content, the preview is hidden, the first person fills the screen and the second
        // sits in the bottom-right square.
        LAYOUT_VIDEO_CONTENT = new LayoutData[]{
                new LayoutData(
                        INVISIBLE_RECT,
                        new CellData[]{
                                FULLSCREEN_RECT,
                                RIGHT_BOTTOM,
                        },
                        INVISIBLE_CONTENTS)
        };
    }

    private final LayoutDataSet asymmetry;
    private final LayoutDataSet symmetry;
    private final int remoteVideoCount;

    public Template(LayoutDataSet asymmetry, LayoutDataSet symmetry, int max) {
        this.asymmetry = asymmetry;
        this.symmetry = symmetry;
        // remoteVideoCount is what getMaxRemoteCount reports.
        this.remoteVideoCount = max;
    }

    public static Template create() {
        // The config is the file named CustomizedLayout directly under the external storage root.
        File file = new File(Environment.getExternalStorageDirectory(), "CustomizedLayout");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                // The parsed object is returned as JsonUtil gives it; defaults are used only when
                // the file is absent or an IOException is thrown.
                return JsonUtil.toObject(in, Template.class);
            } catch (IOException e) {
                Log.e(TAG, "create template", e);
            }
        } else {
            Log.i(TAG, "use default layout, cannot find config: " + file.getAbsolutePath());
        }
        return new Template(createAsymmetry(), createSymmetry(), MAX_REMOTE_VIDEO);
    }

    public int getMaxRemoteCount() {
        return remoteVideoCount;
    }

    private static LayoutDataSet createSymmetry() {
        // Entry i shows i + 1 remote people. Entry 1 puts the preview in the top-centre quarter
        // above two bottom halves. Entry 2 is a 2x2 grid with the preview at top-left.
        LayoutData[] peopleAndPreview = new LayoutData[]{
                LAYOUT_DATA_P2P,
                new LayoutData(
                        QUAR_CENTER_TOP,
                        new CellData[]{
                                QUAR_LEFT_BOTTOM,
                                QUAR_RIGHT_BOTTOM,
                                INVISIBLE_RECT,
                        },
                        INVISIBLE_CONTENTS),
                new LayoutData(
                        QUAR_LEFT_TOP,
                        new CellData[]{
                                QUAR_RIGHT_TOP,
                                QUAR_LEFT_BOTTOM,
                                QUAR_RIGHT_BOTTOM,
                        },
                        INVISIBLE_CONTENTS),
        };
        // previewConnecting is null in this set.
        return new LayoutDataSet(peopleAndPreview, LAYOUT_VIDEO_CONTENT, null);
    }

    private static LayoutDataSet createAsymmetry() {
        // Entries 1 and 2 show one large remote on the left and the other remotes and the preview
        // in the right column, with unused slots kept invisible.
        LayoutData[] peopleAndPreview = new LayoutData[]{
                LAYOUT_DATA_P2P, // p2p
                new LayoutData(
                        LITTLE_RIGHT_BOTTOM,
                        new CellData[]{
                                BIG_LEFT,
                                LITTLE_RIGHT_TOP,
                                INVISIBLE_RECT,
                        },
                        INVISIBLE_CONTENTS), // invisible
                new LayoutData(
                        LITTLE_RIGHT_BOTTOM,
                        new CellData[]{
                                BIG_LEFT,
                                LITTLE_RIGHT_TOP,
                                LITTLE_RIGHT_CENTER,
                        },
                        INVISIBLE_CONTENTS), // invisible
        };
        return new LayoutDataSet(peopleAndPreview, LAYOUT_VIDEO_CONTENT, null);
    }

    public LayoutDataSet getLayout(int layoutMode) {
        // Any mode other than LAYOUTMODE_SYMMETRY, including unknown values, falls back to the
        // asymmetric set.
        if (layoutMode == LAYOUTMODE_SYMMETRY) {
            return symmetry;
        }
        return asymmetry;
    }
}
