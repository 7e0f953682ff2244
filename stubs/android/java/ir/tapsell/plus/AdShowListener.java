// Stand-in for ir.tapsell.plus.AdShowListener (Tapsell Plus SDK): events of a shown ad. The bodies
// are empty; callers override them and call super.
package ir.tapsell.plus;

public abstract class AdShowListener {

    public void onOpened() {
    }

    public void onClosed() {
    }

    public void onRewarded() {
    }
}
