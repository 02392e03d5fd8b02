package app.aim;

import static org.junit.Assert.assertEquals;

import app.ads.GameSpaceType;
import org.junit.Test;

public class TrainingTypeTest {

    /** Restarting training keeps the ball layout only in room T3, so the room number must come through. */
    @Test
    public void trainingTypeIsTheRoomNumberAndNoneOutsideTraining() {
        GameState.INSTANCE.startGame(GameMode.Training, GameSpaceType.T3, false);
        assertEquals(3, GameState.INSTANCE.trainingType());
        GameState.INSTANCE.startGame(GameMode.Classic, GameSpaceType.C4, false);
        assertEquals(-1, GameState.INSTANCE.trainingType());
    }
}
