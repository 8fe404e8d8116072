/*
 * Parses an animation-list XML resource on whatever thread runs it, then hands the result to the
 * UI thread. Each item tag becomes a BaseActivity.MyFrame holding the bytes of its drawable
 * reference and its duration (500 when absent). Frames keep document order. When parsing ends it
 * posts an AnimationFrameLoaderPoster to the main looper, which passes the frames and imageView to
 * activity.animateRawManually.
 */
package com.ralrovex.android.nissan_NCI;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.widget.ImageView;

import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Reads the frames of an animation-list resource and posts them to the main thread
class AnimationFrameLoader implements Runnable {
    public final BaseActivity activity;
    public final Context context;
    public final int resId;
    public final ImageView imageView;

    public AnimationFrameLoader(BaseActivity activity, Context context, int id, ImageView im) {
        this.activity = activity;
        this.context = context;
        resId = id;
        imageView = im;
    }

    @Override
    public void run() {
        // Overwrites BaseActivity's static context with this loader's context before any parsing
        // starts.
        BaseActivity.mContext = context;
        ArrayList frames = new ArrayList();

        int duration = 0;
        Resources res = context.getResources();
        XmlResourceParser xml = res.getXml(resId);
        byte[] data = null;
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xml.getName().equals("item")) {
                        // Reset per item so an item lacking drawable or duration does not inherit
                        // the previous item's values; data stays null without a drawable
                        // attribute.
                        data = null;
                        duration = 500;
                        for (int j = 0; j < xml.getAttributeCount(); j++) {
                            if (xml.getAttributeName(j).equals("drawable")) {
                                String name =
                                        xml.getAttributeValue(j);
                                // The value is read as one leading character followed by a decimal
                                // id, so "@123" becomes 123; a non-numeric rest throws
                                // NumberFormatException, which is not caught here.
                                int resourceId =
                                        Integer.parseInt(name.substring(1));
                                try (InputStream in = res.openRawResource(resourceId)) {
                                    data = AppUtils.toByteArray(in);
                                }
                            } else if (xml.getAttributeName(j).equals("duration")) {
                                duration = xml.getAttributeIntValue(j, 500);
                            }
                        }
                        BaseActivity.MyFrame frame = new BaseActivity.MyFrame();
                        frame.data = data;
                        frame.duration = duration;
                        frames.add(frame);
                    }
                }
                eventType = xml.next();
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            xml.close();
        }
        // Posting to the main looper makes animateRawManually run on the UI thread, where the
        // ImageView may be touched.
        Handler handler = new Handler(context.getMainLooper());
        AnimationFrameLoaderPoster poster = new AnimationFrameLoaderPoster(this,
                frames);
        handler.post(poster);
    }

}
