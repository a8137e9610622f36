public class ItemCollectorTask extends AutoTask {

	public ItemCollectorTask(int type) {
		reset();
		itemType = type;
	}
	@Override
	public String toString() {
		return "Lấy đồ";
	}

	@Override
	protected void tick() {
		// A dead player asks to be revived in the village (revive(false)), and nothing is
		// collected on that pass.
		if (isNonZero(isPlayerDown(Player.self()) ? 1 : 0)) {
			revive(cons[0] != 0);
		} else {
			// Move to NPC 5 when it is too far away
			if (isNotNull(GameState.findNpc(cons[1])) && (!isLessOrEqual(Math.abs(GameState.findNpc(cons[1]).posX - Player.self().posX), cons[2]) || isGreater(Math.abs(GameState.findNpc(cons[1]).posY - Player.self().posY), cons[2]))){
				Player.moveTo(GameState.findNpc(cons[1]).posX, GameState.findNpc(cons[1]).posY);
			}
			GameState.getInstance().setMode(cons[3]);
			// Items are only collected while StringUtil.freeSlots() is above zero.
			if (isPositive(StringUtil.freeSlots())) {
				for (int i = cons[0]; isLess(i, Player.self().slots.length); i++) {
					BagItem item = Player.self().slots[i];
					// An itemType of -1 picks up every non-null slot. Any other value picks up
					// only items whose template.type matches it.
					if (isEqual(itemType, cons[4])) {
						if(isNotNull(item)) {
							ActionQueue.getInstance().pickUp(item.itemId);
							SocketFactory.sleep(10L);
						}
					} else if(isNotNull(item) && isEqual(item.template.type, itemType)){
						ActionQueue.getInstance().pickUp(item.itemId);
						SocketFactory.sleep(10L);
					} 
				}
			}
			// Each pass ends with a one-second pause and a cleared target, even when nothing was
			// picked up.
			SocketFactory.sleep(1000L);
			Player.self().target = null;
		}
	}

	private int itemType;
	
	// Method wrappers
	private static boolean isNonZero(int value) {
		return value != 0;
	}
	private static boolean isNotNull(Object value) {
		return value != null;
	}
	// Integer comparison methods
	private static boolean isLess(int first, int second) {
		return first < second;
	}
	private static boolean isGreater(int first, int second) {
		return first > second;
	}
	private static boolean isPositive(int value) {
		return value > 0;
	}
	private static boolean isLessOrEqual(int first, int second) {
		return first <= second;
	}
	private static boolean isEqual(int first, int second) {
		return first == second;
	}
	// Global numeric constant container
	private static int[] cons;

	// Initialise the constant values in the global container
	private static void initConstants() {
		cons = new int[5];
		cons[0] = 0;
		cons[1] = 5;
		cons[2] = 22;
		cons[3] = 4;
		cons[4] = -1;
	}
	// Load our constant values into the container
	static {
		ItemCollectorTask.initConstants();
	}

}
