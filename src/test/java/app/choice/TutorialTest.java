/*
 * Checks that each tutorial type survives a round trip through its id. Also checks that the steps
 * of a Tutorial advance only on the awaited action and end after the last one.
 */
package app.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TutorialTest {

    @Test
    public void thePickedTutorialTypeComesBackFromItsId() {
        // Every type's own value must map back to that same type.
        for (Tutorial.Type type : Tutorial.Type.values()) {
            assertEquals(type, Tutorial.Type.fromId(type.getValue()));
        }
        // An id that belongs to no type falls back to TUTORIAL_NONE rather than failing.
        assertEquals(Tutorial.Type.TUTORIAL_NONE, Tutorial.Type.fromId(99));
    }

    @Test
    public void stepsAdvanceOnlyOnTheAwaitedItemAndEndAfterTheLast() {
        Tutorial tutorial = new Tutorial();
        // A new tutorial with no steps already counts as finished.
        assertTrue(tutorial.isFinished());
        tutorial.setType(Tutorial.Type.TUTORIAL_CONQUERING_SINGLE_PROVINCE);
        tutorial.addStep(5, "a");
        tutorial.addStep(7, "b");
        tutorial.start();
        assertEquals(5, tutorial.getStep());
        // Action 7 is not the awaited step 5, so the step stays at 5.
        tutorial.registerAction(7);
        assertEquals(5, tutorial.getStep());
        tutorial.registerAction(5);
        assertEquals(7, tutorial.getStep());
        assertEquals("b", tutorial.getStepText());
        // Moving past the last step both finishes the tutorial and empties its steps.
        tutorial.nextStep();
        assertTrue(tutorial.isFinished());
        assertTrue(tutorial.isEmpty());
    }
}
