// Stand-in for the Fragmentation library's me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator:
// the horizontal transition setting. The stand-in ships no animation resources, so its values are
// 0 and fragment changes happen at once.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(0, 0, 0, 0);
    }
}
