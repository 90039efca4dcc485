/*
 * Plays a frame-by-frame animation in an ImageView from an XML resource whose item tags carry
 * drawable and duration attributes. A background thread parses the XML and reads each frame's
 * encoded bytes, then passes the list to the main thread, where playback starts. Frames are
 * decoded one step ahead instead of all at once: showing a frame recycles the previous frame's
 * bitmap, and a worker decodes the next frame while the current one is on screen. A per-frame
 * loaded flag coordinates the display timer and the decoder, and both read and write it on the
 * main thread. Looping is a static flag shared by every animation.
 */
package com.obvivex.libbeautycommon.frameanim;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FrameAnimationLoader {

    /**
     * Static, so each playAnimation call also changes the looping behavior of any animation
     * already running.
     */
    private static boolean looping = false;

    /**
     * data holds the encoded image read at parse time, and drawable holds the decoded bitmap only
     * while that frame is current or about to be.
     */
    public static class Frame {
        byte[] data;
        int duration;
        Drawable drawable;
        /**
         * Set by whichever finishes first of the frame timer and the decoder; the one that
         * finishes second sees true and advances.
         */
        boolean loaded = false;
    }

    public interface OnFramesLoadedListener {
        void onFramesLoaded(List<Frame> frames);
    }

    /**
     * onStart runs on the main thread after loading, just before the first frame shows; onEnd runs
     * after the last frame's duration, and only when not looping.
     */
    public static void playAnimation(final int frameArrayResId, final ImageView view, final Runnable onStart
            , final Runnable onEnd, boolean looping) {
        FrameAnimationLoader.looping = looping;
        loadFrames(frameArrayResId, view.getContext(), new OnFramesLoadedListener() {
            @Override
            public void onFramesLoaded(List<Frame> frames) {
                if (onStart != null) {
                    onStart.run();
                }
                playFrames(frames, view, onEnd);
            }
        });
    }

    private static void loadFrames(final int resId, final Context context, final OnFramesLoadedListener listener) {
        parseFrames(resId, context, listener);
    }

    private static void parseFrames(final int resId, final Context context, final FrameAnimationLoader.OnFramesLoadedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Frame> frames = new ArrayList<>();
                // The XML is walked with a pull parser until END_DOCUMENT, and only item start
                // tags produce frames.
                XmlResourceParser xmlResourceParser = context.getResources().getXml(resId);
                try {
                    int eventType = xmlResourceParser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG: {
                                String TagName = xmlResourceParser.getName();
                                if (TagName.equals("item")) {
                                    // 1000 ms is used when the attribute is absent, and
                                    // getAttributeIntValue returns the same default when the value
                                    // is not an integer.
                                    int duration = 1000;
                                    byte[] data = null;
                                    for (int i = 0; i < xmlResourceParser.getAttributeCount(); i++) {
                                        if (xmlResourceParser.getAttributeName(i).equals("drawable")) {
                                            // attribute value has the form "@<resource id>"
                                            int frameResId = Integer.parseInt(xmlResourceParser.getAttributeValue(i).substring(1));
                                            // The frame's whole encoded file is read into memory
                                            // now; decoding waits until playback reaches the frame
                                            // before it.
                                            data = IOUtils.toByteArray(context.getResources().openRawResource(frameResId));
                                        } else if (xmlResourceParser.getAttributeName(i).equals("duration")) {
                                            duration = xmlResourceParser.getAttributeIntValue(i, 1000);
                                        }
                                    }
                                    final Frame frame = new Frame();
                                    frame.data = data;
                                    frame.duration = duration;
                                    frames.add(frame);
                                }
                            }
                        }
                        eventType = xmlResourceParser.next();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }

                // The list is handed to the main thread so the listener can start playback on the
                // view.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFramesLoaded(frames);
                        }
                    }
                });
            }
        }).start();
    }

    private static void playFrames(final List<Frame> frames, final ImageView view, final Runnable onEnd) {
        showFrame(frames, view, onEnd, 0);
    }

    private static void showFrame(final List<Frame> frames, final ImageView view, final Runnable onEnd, final int index) {
        // The list must be non-empty, because index 0 is read on the first call.
        final Frame currentFrame = frames.get(index);
        // Nothing decoded frame 0 in advance, so it is decoded here on the main thread; every
        // later frame was decoded by the worker that showing the previous index started.
        if (index == 0) {
            currentFrame.drawable = new BitmapDrawable(view.getContext().getResources()
                    , BitmapFactory.decodeByteArray(currentFrame.data, 0, currentFrame.data.length));
        } else {
            Frame lastFrame = frames.get(index - 1);
            BitmapDrawable bmpDrawable = (BitmapDrawable) lastFrame.drawable;
            // The previous bitmap is recycled once it leaves the screen, and its flag is cleared
            // so a later loop pass goes through the handshake again; the cast needs a
            // BitmapDrawable.
            bmpDrawable.getBitmap().recycle();
            lastFrame.drawable = null;
            lastFrame.loaded = false;
        }

        view.setImageDrawable(currentFrame.drawable);

        // The next frame is shown by whichever finishes second: the delay or its decoding
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The chain stops if something else has replaced the view's image since this frame
                // was shown.
                if (view.getDrawable() == currentFrame.drawable) {
                    if (index + 1 < frames.size()) {
                        Frame nextFrame = frames.get(index + 1);
                        if (nextFrame.loaded) {
                            showFrame(frames, view, onEnd, index + 1);
                        } else {
                            nextFrame.loaded = true;
                        }
                    } else {
                        if (looping) {
                            // The last frame's flag is cleared for the next pass; restarting at 0
                            // decodes frame 0 again on the main thread.
                            currentFrame.loaded = false;
                            showFrame(frames, view, onEnd, 0);
                        } else if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                }
            }
        }, currentFrame.duration);

        // For example, with a 100 ms frame and a 150 ms decode, the timer fires first and sets
        // loaded, then the decode callback sees the flag set and shows the next frame at 150 ms.
        if (index + 1 < frames.size()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Frame nextFrame = frames.get(index + 1);
                    nextFrame.drawable = new BitmapDrawable(view.getContext().getResources()
                            , BitmapFactory.decodeByteArray(nextFrame.data, 0, nextFrame.data.length));
                    // The flag is checked and set on the main thread, the same thread as the timer
                    // callback, so the two sides never race.
                    new Handler(view.getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (nextFrame.loaded) {
                                showFrame(frames, view, onEnd, index + 1);
                            } else {
                                nextFrame.loaded = true;
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
