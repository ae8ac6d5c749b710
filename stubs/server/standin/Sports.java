/*
 * Part of the stand-in server (see StandInServer).
 */
package standin;

final class Sports {
    static void register() {
    }
}
