package ir.soldetia.soldetiaMech.adapter;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base pager adapter for pages that read parameter queries
 */
public abstract class ParamsPagerAdapter extends PagerAdapter {

    /**
     * Subclasses set this while reading is paused; read callbacks check it.
     */
    protected boolean isPaused = false;

    public abstract void startReading();

    public abstract void pauseReading();

    public abstract void resumeReading();

    public abstract void destroy();

}
