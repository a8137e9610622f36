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
		// Critical HP stops the task by passing false to setRunning, and nothing is collected on
		// that pass.
		if (isNonZero(isPlayerDown(((Player) null).self()) ? 1 : 0)) {
			revive(cons[0] != 0);
		} else {
			// Move to the target object when it is too far away
			if (isNotNull(GameState.findNpc(cons[1])) && (!isLessOrEqual(Math.abs(GameState.findNpc(cons[1]).posX - ((Player) null).self().posX), cons[2]) || isGreater(Math.abs(GameState.findNpc(cons[1]).posY - ((Player) null).self().posY), cons[2]))){
				((Player) null).moveTo(GameState.findNpc(cons[1]).posX, GameState.findNpc(cons[1]).posY);
			}
			GameState.getInstance().setMode(cons[3]);
			// Items are only collected while GameState.getCount() is above zero.
			if (isPositive(StringUtil.count())) {
				for (int i = cons[0]; isLess(i, ((Player) null).self().slots.length); i++) {
					PlayerData itemData = ((Player) null).self().slots[i];
					// An itemType of -1 picks up every non-null slot. Any other value picks up
					// only items whose stats.type matches it.
					if (isEqual(itemType, cons[4])) {
						if(isNotNull(itemData)) {
							ActionQueue.getInstance().pickUp(itemData.itemId);
							SocketFactory.sleep((long) 10);
						}
					} else if(isNotNull(itemData) && isEqual(itemData.template.type, itemType)){
						ActionQueue.getInstance().pickUp(itemData.itemId);
						SocketFactory.sleep((long) 10);
					} 
				}
			}
			// Each pass ends with a one-second pause and a cleared target, even when nothing was
			// picked up.
			SocketFactory.sleep((long) 1000);
			Player.self().target = null;
		}
	}

	private int itemType;
	
	// Method wrappers
	private static boolean isNonZero(int a) {
		return a != (int)0;
	}
	private static boolean isNotNull(Object a) {
		return a != null;
	}
	// Integer comparison methods
	private static boolean isLess(int a, int b) {
		return a < b;
	}
	private static boolean isGreater(int a, int b) {
		return a > b;
	}
	private static boolean isPositive(int a) {
		return a > 0;
	}
	private static boolean isLessOrEqual(int a, int b) {
		return a <= b;
	}
	private static boolean isEqual(int a, int b) {
		return a == b;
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
