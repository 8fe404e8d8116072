package com.ralrovex.android.nissan_NCI.Climate;

/**
 * Whether the climate control was last reported running. AppConstants holds the one instance the
 * screens share; the climate screen listens so its start/stop button follows changes made
 * elsewhere, such as the AC timer running out.
 */
public class AcStatus {

    public interface listener {
        /**
         * Called on the thread that changed the status, only when it actually changed.
         */
        void onChange(boolean running);
    }

    private boolean running;
    private listener changeListener;

    public boolean getAcStatus() {
        return running;
    }

    public void setStatus(boolean running) {
        boolean changed = this.running != running;
        this.running = running;
        if (changed && changeListener != null) {
            changeListener.onChange(running);
        }
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void setChangeListener(listener changeListener) {
        this.changeListener = changeListener;
    }
}
