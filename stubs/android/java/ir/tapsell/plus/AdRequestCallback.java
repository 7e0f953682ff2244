// Stand-in for ir.tapsell.plus.AdRequestCallback (Tapsell Plus SDK): the outcome of an ad request.
// The bodies are empty; callers override them and call super.
package ir.tapsell.plus;

public abstract class AdRequestCallback {

    public void response() {
    }

    public void response(String response) {
    }

    public void error(String message) {
    }
}
