// Stand-in for android-gif-drawable's AnimationListener (the served library decodes in native code
// built for phones only): told at the end of each loop.
package pl.droidsonroids.gif;

public interface AnimationListener {

    /**
     * @param loopNumber 0-based number of the loop just completed
     */
    void onAnimationCompleted(int loopNumber);
}
