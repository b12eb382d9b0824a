package app.choice;

import java.util.ArrayList;
import java.util.List;

/**
 * A guided tutorial on the map screen: a title and an ordered list of steps. Each step names the
 * panel item (a ChoiceItem id) the player must use next and the text that explains it. After the
 * last step the tutorial ends and the tutorial is empty again.
 */
public class Tutorial {

    /**
     * The tutorials the player can pick. The value travels as the id of the picked list item and
     * is turned back into the type by fromId.
     */
    public enum Type {
        /**
         * Values must match the list item ids offered to the player; fromId turns any other id
         * into TUTORIAL_NONE.
         */
        TUTORIAL_NONE(0),
        TUTORIAL_CONQUERING_SINGLE_PROVINCE(1),
        TUTORIAL_CONQUERING_COUNTRY_PROVINCES(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        // Unknown ids give TUTORIAL_NONE, never null: the map view switches on the result.
        public static Type fromId(int id) {
            for (Type type : values()) {
                if (type.value == id) {
                    return type;
                }
            }
            return TUTORIAL_NONE;
        }
    }

    private Type type = Type.TUTORIAL_NONE;
    private String title = "";
    /**
     * itemIds and texts are parallel: addStep appends to both, so step i is itemIds[i] with
     * texts[i].
     */
    private final List<Integer> itemIds = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    /**
     * Ranges from 0 to the step count; equal to the count means finished.
     */
    private int stepIndex = 0;

    public void clear() {
        type = Type.TUTORIAL_NONE;
        title = "";
        itemIds.clear();
        texts.clear();
        stepIndex = 0;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void addStep(int itemId, String text) {
        itemIds.add(itemId);
        texts.add(text);
    }

    /**
     * Rewinds to the first step without removing any; an empty tutorial stays finished.
     */
    public void start() {
        stepIndex = 0;
    }

    // True while no tutorial runs.
    public boolean isEmpty() {
        return itemIds.isEmpty();
    }

    // True when no step is left, which includes no tutorial running.
    public boolean isFinished() {
        return stepIndex >= itemIds.size();
    }

    // The panel item of the current step, or -1 (no item) when none runs.
    public int getCurrentItemId() {
        return isFinished() ? -1 : itemIds.get(stepIndex);
    }

    // The current step, told by the panel item it waits for.
    public int getStep() {
        // Same as getCurrentItemId, so this is -1 once finished.
        return getCurrentItemId();
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public int getStepCount() {
        return itemIds.size();
    }

    public String getStepText() {
        return isFinished() ? "" : texts.get(stepIndex);
    }

    // Moves on to the next step; passing the last one ends the tutorial.
    public void nextStep() {
        if (isFinished()) {
            return;
        }
        stepIndex++;
        if (isFinished()) {
            // Clearing also resets the type and title, so after the last step getType gives
            // TUTORIAL_NONE.
            clear();
        }
    }

    // An action the player took: it advances the tutorial only when it is the current step's item.
    public void registerAction(int action) {
        // E.g. steps [14, 24] at index 0: action 24 is ignored, 14 moves to index 1, then 24 ends
        // the tutorial and clears it.
        if (!isFinished() && action == getCurrentItemId()) {
            nextStep();
        }
    }
}
