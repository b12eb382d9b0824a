package choice;

/**
 * Events recorded in the game statistics when the player picks an item of the options menu.
 */
public class Events {

    public enum Type {
        /**
         * ordinal() follows declaration order, so inserting a value ahead of another changes that
         * one's ordinal.
         */
        A_TYPE_FIRST, B_TYPE_SECOND
    }
}
