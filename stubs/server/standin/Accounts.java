/*
 * Part of the stand-in server (see StandInServer).
 */
package standin;

final class Accounts {
    static void register() {
    }
}
