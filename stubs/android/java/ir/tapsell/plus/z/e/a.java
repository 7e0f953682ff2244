// Stand-in for ir.tapsell.plus.z.e.a (Tapsell Plus SDK internal): the ad response that the banner
// placement f hands to its callback once the banner is attached. It carries nothing.
package ir.tapsell.plus.z.e;

public class a {
}
