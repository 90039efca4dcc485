/*
 * Loads a tone curve from an .acv stream into a 256 x 1 colour map: loadToneCurve parses the
 * curves, table turns each point set into 256 output levels with a natural cubic spline, and the
 * channel and composite tables are merged into one row of pixels. That row goes to setBitmap,
 * which the parent uploads on the draw thread for the shared map shader.
 */
package com.obvivex.libbeautycommon.d;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A tone curve filter read from a Photoshop curves file (.acv): the composite curve and the red,
 * green and blue curves are turned into a 256-entry map per channel (red then composite, ...),
 * drawn as a colour map.
 */
public class GPUImageToneCurveFilterNew extends GPUImageParentColorFilterNew {

    public GPUImageToneCurveFilterNew() {
        super(GPUImageSkinWhiteColorFilterNew.MAP_FRAGMENT_SHADER);
    }

    /** Reads the curves and sets the map; the stream is closed. */
    public void loadToneCurve(InputStream input) throws IOException {
        List<PointF[]> curves = new ArrayList<>();
        DataInputStream in = new DataInputStream(input);
        try {
            // Values are big-endian 16-bit shorts as DataInputStream reads them; the curve count
            // follows the version.
            in.readShort(); // version
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                int points = in.readShort();
                PointF[] curve = new PointF[points];
                for (int j = 0; j < points; j++) {
                    // Each point is stored output first, then input, each 0..255, scaled here to
                    // 0..1, e.g. (255, 128) gives y 1 and x about 0.502.
                    float y = in.readShort() / 255f;
                    float x = in.readShort() / 255f;
                    curve[j] = new PointF(x, y);
                }
                curves.add(curve);
            }
        } finally {
            in.close();
        }
        int[] identity = new int[256];
        for (int i = 0; i < 256; i++) {
            identity[i] = i;
        }
        // Curves the file lacks fall back to identity, so a file with only the composite curve
        // changes all channels alike.
        int[] rgb = curves.size() > 0 ? table(curves.get(0)) : identity;
        int[] red = curves.size() > 1 ? table(curves.get(1)) : identity;
        int[] green = curves.size() > 2 ? table(curves.get(2)) : identity;
        int[] blue = curves.size() > 3 ? table(curves.get(3)) : identity;
        int[] pixels = new int[256];
        for (int i = 0; i < 256; i++) {
            // The channel curve runs first, then the composite: if red maps 100 to 120 and the
            // composite maps 120 to 130, map entry 100 gets red 130.
            pixels[i] = Color.argb(255, rgb[red[i]], rgb[green[i]], rgb[blue[i]]);
        }
        setBitmap(Bitmap.createBitmap(pixels, 256, 1, Bitmap.Config.ARGB_8888));
    }

    /** The curve through the points (a natural cubic spline) sampled at 0..255. */
    private static int[] table(PointF[] p) {
        int[] out = new int[256];
        int n = p.length;
        // Fewer than two points define no curve, so the identity is returned.
        if (n < 2) {
            for (int i = 0; i < 256; i++) {
                out[i] = i;
            }
            return out;
        }
        double[] m = new double[n];
        double[] c = new double[n];
        double[] d = new double[n];
        // Forward sweep of a tridiagonal solve for the second derivatives; the ends m[0] and
        // m[n-1] stay 0 from array creation, which makes the spline natural.
        for (int i = 1; i < n - 1; i++) {
            double h0 = p[i].x - p[i - 1].x;
            double h1 = p[i + 1].x - p[i].x;
            double a = h0 / 6.0;
            double b = (h0 + h1) / 3.0;
            double r = (p[i + 1].y - p[i].y) / h1 - (p[i].y - p[i - 1].y) / h0;
            double denom = b - a * c[i - 1];
            c[i] = (h1 / 6.0) / denom;
            d[i] = (r - a * d[i - 1]) / denom;
        }
        // Back substitution finishes the solve from the right end.
        for (int i = n - 2; i > 0; i--) {
            m[i] = d[i] - c[i] * m[i + 1];
        }
        for (int i = 0; i < 256; i++) {
            double x = i / 255.0;
            int k = 0;
            // Picks the segment with p[k].x < x <= p[k+1].x, capped at the last segment; the
            // points must be in increasing x.
            while (k < n - 2 && x > p[k + 1].x) {
                k++;
            }
            double y;
            // Outside the first and last points the curve holds their value flat.
            if (x <= p[0].x) {
                y = p[0].y;
            } else if (x >= p[n - 1].x) {
                y = p[n - 1].y;
            } else {
                double h = p[k + 1].x - p[k].x;
                double t0 = p[k + 1].x - x;
                double t1 = x - p[k].x;
                y = m[k] * t0 * t0 * t0 / (6 * h) + m[k + 1] * t1 * t1 * t1 / (6 * h)
                        + (p[k].y / h - m[k] * h / 6) * t0 + (p[k + 1].y / h - m[k + 1] * h / 6) * t1;
            }
            // The spline can overshoot between points, so the level is rounded and clamped to
            // 0..255.
            out[i] = Math.max(0, Math.min(255, (int) Math.round(y * 255)));
        }
        return out;
    }
}
