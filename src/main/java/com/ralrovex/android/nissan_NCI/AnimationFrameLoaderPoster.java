package com.ralrovex.android.nissan_NCI;

import java.util.ArrayList;

// Hands the loaded frames to the activity on the main thread
class AnimationFrameLoaderPoster implements Runnable {
    public final ArrayList frames;
    public final AnimationFrameLoader loader;

    public AnimationFrameLoaderPoster(AnimationFrameLoader loader, ArrayList frames) {
        this.loader = loader;
        this.frames = frames;
    }

    @Override
    public void run() {
        // Runs on the main looper, so touching the ImageView here is allowed.
        loader.activity.animateRawManually(frames, loader.imageView);
    }
}
