/**
 * Keys as BillingScreen reads them: the game action (1 up, 6 down, 8 fire) of the last key
 * pressed, or its raw key code when it has none (-6 and -7 for the soft keys); 0 when no key is
 * waiting.
 */
public interface InputHandler {
    int getCommand();

    void clearCommand();
}
