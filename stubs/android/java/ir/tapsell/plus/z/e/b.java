// Stand-in for ir.tapsell.plus.z.e.b (Tapsell Plus SDK internal): the callback of the banner
// placement f, told either of a failure or of the response once the banner is attached.
package ir.tapsell.plus.z.e;

public interface b {
    void a(String error);

    void a(a response);
}
