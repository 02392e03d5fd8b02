package billiards.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpinTypeTest {

    @Test
    public void onlyMinusCountsAsMinusThoughLeftSharesItsSign() {
        assertTrue(SpinType.Companion.isMinus(SpinType.Minus));
        assertEquals(SpinType.Minus.getValue(), SpinType.Left.getValue());
        assertFalse(SpinType.Companion.isMinus(SpinType.Left));
        assertFalse(SpinType.Companion.isMinus(SpinType.NoEnglish));
    }
}
