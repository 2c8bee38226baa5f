/*
 * Replays the canvas's last held key and game action each time the timer fires.
 */
import java.util.TimerTask;

final class AutoRepeatTask extends TimerTask {

    private final MinesweeperCanvas owner;

    AutoRepeatTask(MinesweeperCanvas owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.handleAction(owner.lastKey[0], owner.lastKey[1]);
    }
}
