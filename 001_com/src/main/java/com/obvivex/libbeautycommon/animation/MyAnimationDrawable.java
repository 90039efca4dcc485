/*
 * Plays a frame animation described by an XML resource on an ImageView, loading each item's raw
 * image bytes and duration on a background thread and then stepping through the frames on the main
 * thread. Parsing yields a list of Frame objects that keep the encoded bytes. During playback only
 * the current frame and the next one are decoded, and the previous bitmap is recycled at each
 * step. A step advances only after both the frame's delay timer and the next frame's background
 * decode have finished, and the shared prepared flag of the next frame records which of the two
 * arrived first. The static looping flag is shared by every animation and is overwritten on each
 * startAnimation call.
 */
package com.obvivex.libbeautycommon.animation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyAnimationDrawable {

    /**
     * Read when the last frame's timer fires, so a later startAnimation call also changes the
     * looping of any animation that is still playing.
     */
    public static boolean looping = false;

    /**
     * Frames load asynchronously, and onStart and playback both run on the main thread only after
     * parsing has finished.
     */
    public static void startAnimation(final int resId, final ImageView imageView, final Runnable onStart, final Runnable onStop, boolean looping) {
        MyAnimationDrawable.looping = looping;
        loadFrames(resId, imageView.getContext(), new FrameLoadListener() {
            @Override
            public void onFramesLoaded(List<Frame> frames) {
                if (onStart != null) {
                    onStart.run();
                }
                playFrames(frames, imageView, onStop);
            }
        });
    }


    private static void loadFrames(final int resId, final Context context, final FrameLoadListener listener) {
        parseFrames(resId, context, listener);
    }

    public interface FrameLoadListener {
        void onFramesLoaded(List<Frame> frames);
    }

    /**
     * Each <item> start tag becomes one Frame in document order, and all other tags are skipped.
     * I/O and XML errors are only logged, so the listener still receives the frames collected
     * before the failure, which may be an empty list.
     */
    private static void parseFrames(final int resId, final Context context, final FrameLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Frame> list = new ArrayList<>();
                XmlResourceParser parser = context.getResources().getXml(resId);
                try {
                    int types = parser.getEventType();
                    while (types != XmlResourceParser.END_DOCUMENT) {
                        switch (types) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                if (parser.getName().equals("item")) {
                                    byte[] data = null;
                                    // Duration is in milliseconds and stays 1000 when the item has
                                    // no duration attribute or the attribute cannot be read as an
                                    // int.
                                    int duration = 1000;
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if (parser.getAttributeName(i).equals("drawable")) {
                                            // attribute value is "@<id>", strip the leading '@'
                                            int frameId = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                                            InputStream inputStream = context.getResources().openRawResource(frameId);
                                            data = IOUtils.toByteArray(inputStream);
                                        } else if (parser.getAttributeName(i).equals("duration")) {
                                            duration = parser.getAttributeIntValue(i, 1000);
                                        }
                                    }
                                    Frame frame = new Frame();
                                    frame.data = data;
                                    frame.duration = duration;
                                    list.add(frame);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            default:
                                break;
                        }
                        types = parser.next();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                // Posting to the main looper means the listener, and the playback it starts, run
                // on the UI thread.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFramesLoaded(list);
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * The list must be non-empty, because playFrame reads element 0 straight away.
     */
    public static void playFrames(final List<Frame> list, ImageView imageView, Runnable onStop) {
        playFrame(list, imageView, onStop, 0);
    }

    /**
     * Frame 0 is decoded synchronously here because no earlier step prefetched it. Every later
     * frame was decoded ahead of time by the previous step's background thread.
     */
    public static void playFrame(final List<Frame> list, final ImageView imageView, final Runnable onStop, final int index) {
        final Frame frame = list.get(index);
        if (index == 0) {
            frame.drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length));
            // At index 0 the last frame's handshake flag is cleared, because it was left true when
            // that frame was shown. Without this reset, on a looping second pass the first of the
            // timer or the decode for the last frame would advance at once instead of waiting for
            // both.
            list.get(list.size() - 1).prepared = false;
        } else {
            // Recycling the previous bitmap and clearing its flag keeps at most two decoded
            // bitmaps alive and resets the handshake for the next loop pass.
            Frame lastFrame = list.get(index - 1);
            ((BitmapDrawable) lastFrame.drawable).getBitmap().recycle();
            lastFrame.drawable = null;
            lastFrame.prepared = false;
        }
        imageView.setImageDrawable(frame.drawable);
        // advance once both the frame duration has elapsed and the next frame has been decoded
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The identity check makes the timer a no-op when the view now shows a different
                // drawable, for example from a newer animation started on the same view.
                if (imageView.getDrawable() != frame.drawable) {
                    return;
                }
                if (index + 1 < list.size()) {
                    Frame nextFrame = list.get(index + 1);
                    // Example: with a 100 ms duration and a 150 ms decode, the timer at 100 ms
                    // sets prepared and the decode callback at 150 ms advances. With a 50 ms
                    // decode, the decode sets the flag and the timer advances at 100 ms.
                    if (nextFrame.prepared) {
                        playFrame(list, imageView, onStop, index + 1);
                    } else {
                        nextFrame.prepared = true;
                    }
                } else {
                    // After the last frame, looping restarts at index 0, which decodes frame 0
                    // again. Otherwise onStop runs and the last frame stays on screen.
                    if(looping){
                        playFrame(list, imageView, onStop, 0);
                    }else {
                        if (onStop != null) {
                            onStop.run();
                        }
                    }
                }
            }
        }, frame.duration);
        if (index + 1 < list.size()) {
            // Only the next frame is decoded off the UI thread. Its result is handed back through
            // the main looper, so the prepared flag is only read and written on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Frame nextFrame = list.get(index + 1);
                    nextFrame.drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(nextFrame.data, 0, nextFrame.data.length));
                    new Handler(imageView.getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (nextFrame.prepared) {
                                playFrame(list, imageView, onStop, index + 1);
                            } else {
                                nextFrame.prepared = true;
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * The data field holds the encoded image bytes for the whole animation. The drawable field is
     * set only around the time the frame is shown. The prepared field is the two-event handshake
     * flag, and duration is in milliseconds.
     */
    public static class Frame {
        Drawable drawable;
        byte[] data;
        boolean prepared = false;
        int duration;
    }
}
