/*
 * Part of the stand-in server (see StandInServer).
 */
package standin;

final class Results {
    static void register() {
    }
}
