/**
 * Runs one step of an automated in-game routine on each tick. It stops when the inventory has no
 * free slots. While a first item is absent, it either opens an NPC menu, when a second item is
 * also absent, or walks near that NPC and uses the second item. Once the first item is held, it
 * reports completion and clears the current task. Ids and offsets come from a static table filled
 * at class load.
 */
public class AutoNv49Task extends AutoTask
{
    private static int[] intConstants;

    @Override
    public String toString() {
        return "Auto Nhi\u1ec7m v\u1ee5 49";
    }
    
    public final void setup() {
        super.reset();
    }
    
    @Override
    protected void tick() {
        // Zero or fewer free slots ends the task before any item check.
        if (this.isNotPositive(StringUtil.freeSlots())) {
            this.stop();
            "".length();
            if ("   ".length() < ((0x1E ^ 0x5) & ~(0x43 ^ 0x58))) {
                return;
            }
        }
        // indexOf yields -1 when the item is not in the inventory
        else if (this.isEqual(StringUtil.indexOf(AutoNv49Task.intConstants[1]), AutoNv49Task.intConstants[2])) {
            // Both items are absent here, so the menu entry is selected and sent, then the loop
            // waits one second before the next tick.
            if (this.isEqual(StringUtil.indexOf(AutoNv49Task.intConstants[3]), AutoNv49Task.intConstants[2])) {
                GameState.selectNpcMenu(AutoNv49Task.intConstants[4], AutoNv49Task.intConstants[5], AutoNv49Task.intConstants[5]);
                ActionQueue.getInstance().sendMenu(AutoNv49Task.intConstants[4], AutoNv49Task.intConstants[5], AutoNv49Task.intConstants[5]);
                SocketFactory.sleep(1000L);
                "".length();
                if ("   ".length() <= 0) {
                    return;
                }
            }
            else {
                // The target point is the NPC's position shifted on the y axis. After moving, the
                // second item is used, with 500 ms and 2.5 s pauses around it.
                Player.moveTo(GameState.findNpc(AutoNv49Task.intConstants[4]).posX, GameState.findNpc(AutoNv49Task.intConstants[4]).posY + AutoNv49Task.intConstants[6]);
                "".length();
                SocketFactory.sleep(500L);
                ActionQueue.getInstance().useItem(StringUtil.findItem(AutoNv49Task.intConstants[3]).itemId);
                SocketFactory.sleep(2500L);
                "".length();
                if (-(0x78 ^ 0x37 ^ (0xED ^ 0xA7)) >= 0) {
                    return;
                }
            }
        }
        else {
            // Reached only when the first item is held.
            StringUtil.showMessage("Xong!");
            StringUtil.currentTask = null;
        }
    }
    
    private static void initIntConstants() {
        AutoNv49Task.intConstants = new int[7];
        // Equals 1.
        AutoNv49Task.intConstants[0] = " ".length();
        AutoNv49Task.intConstants[1] = ~0x68A4 & 0x69AF;
        // -1 matches the not-found result of indexOf, so isEqual against it tests for absence.
        AutoNv49Task.intConstants[2] = -" ".length();
        AutoNv49Task.intConstants[3] = ~0x7A71 & 0x7B7B;
        AutoNv49Task.intConstants[4] = 108 + 109 - 195 + 121 ^ 117 + 62 - 75 + 51;
        AutoNv49Task.intConstants[5] = (0xE2 ^ 0xC4) & ~(0x9C ^ 0xBA);
        AutoNv49Task.intConstants[6] = 32 + 17 - 32 + 151;
    }
    
    private static boolean isNotPositive(final int value) {
        return value <= 0;
    }
    
    private static boolean isEqual(final int first, final int second) {
        return first == second;
    }
    
    static {
        // Runs once at class load, so the table is ready before any tick reads it.
        initIntConstants();
    }
}
