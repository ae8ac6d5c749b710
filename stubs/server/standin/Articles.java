/*
 * Part of the stand-in server (see StandInServer).
 */
package standin;

final class Articles {
    static void register() {
    }
}
