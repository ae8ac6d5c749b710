/*
 * Part of the stand-in server (see StandInServer).
 */
package standin;

final class Clubs {
    static void register() {
    }
}
