/*
 * Each PuzzleGame constructor sets both fields, so they always hold the most recently created
 * game.
 */
package unnamed;

/** The running game, for the platform side. */
public class Globals {
    public static PuzzleGame app;
    public static PuzzleGame backHandler;
}
